/* Stand-in for Google Play in-app billing: no store behind it, so it answers unpaid (no purchases, no product details); only a test's own putPurchase/putSkuDetails call gives one. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class BillingHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(int response, Purchase purchase);
    }

    public static class Purchase {
        public final String json;
        public final String signature;

        Purchase(String json, String signature) {
            this.json = json;
            this.signature = signature;
        }
    }

    public static class SkuDetails {
        public final String title;
        public final String description;
        public final String price;
        public final String currency;

        SkuDetails(String title, String description, String price, String currency) {
            this.title = title;
            this.description = description;
            this.price = price;
            this.currency = currency;
        }
    }

    private static final Map<String, Purchase> PURCHASES = new HashMap<String, Purchase>();
    private static final Map<String, SkuDetails> DETAILS = new HashMap<String, SkuDetails>();

    private final OnPurchaseFinishedListener listener;
    private String pendingSku = null;
    private int pendingRequestCode;

    public BillingHelper(OnPurchaseFinishedListener listener) {
        this.listener = listener;
    }

    /** Test entry: the next purchase of sku that the user confirms returns this result. */
    public static void putPurchase(String sku, String json, String signature) {
        PURCHASES.put(sku, new Purchase(json, signature));
    }

    /** Test entry: the product details the store returns for sku. */
    public static void putSkuDetails(String sku, String title, String description, String price, String currency) {
        DETAILS.put(sku, new SkuDetails(title, description, price, currency));
    }

    public int startSetup() {
        return RESULT_OK;
    }

    /** Null when the store returned no details for sku. */
    public SkuDetails getSkuDetails(String sku) {
        return DETAILS.get(sku);
    }

    /** There is no purchase screen here: its result comes back through handleActivityResult. */
    public void launchPurchaseFlow(String sku, int requestCode) {
        pendingSku = sku;
        pendingRequestCode = requestCode;
    }

    /**
     * False unless requestCode is the pending purchase's. A confirmed screen without a put
     * purchase reports RESULT_ERROR, a cancelled one RESULT_USER_CANCELED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingSku == null || requestCode != pendingRequestCode) {
            return false;
        }
        String sku = pendingSku;
        pendingSku = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onPurchaseFinished(RESULT_USER_CANCELED, null);
            return true;
        }
        Purchase purchase = PURCHASES.remove(sku);
        listener.onPurchaseFinished(purchase != null ? RESULT_OK : RESULT_ERROR, purchase);
        return true;
    }
}
