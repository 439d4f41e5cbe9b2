package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.BillingHelper;

/**
 * Static wrapper over the billing helper. The status is -999 until billing has been set up and
 * again after dispose; product details are asked of billing for each sku.
 */
public class InAppPurchase {
    private static final int STATUS_NO_BILLING = -999;

    public static BillingHelper mBillingHelper = null;
    private static int status = STATUS_NO_BILLING;
    private static BillingHelper.Purchase lastPurchase = null;

    public static void setup(Activity activity, Context context) {
        mBillingHelper = new BillingHelper(new BillingHelper.OnPurchaseFinishedListener() {
                public void onPurchaseFinished(int response, BillingHelper.Purchase purchase) {
                    // A failed or cancelled purchase leaves no purchase data.
                    lastPurchase = purchase;
                }
            });
        status = mBillingHelper.startSetup();
    }

    public static boolean isIabService() {
        return mBillingHelper != null && status == BillingHelper.RESULT_OK;
    }

    public static void dispose() {
        mBillingHelper = null;
        status = STATUS_NO_BILLING;
    }

    public static int getStatus() {
        return status;
    }

    // Null when billing is gone or returned no details for sku; every getter then gives null.
    private static BillingHelper.SkuDetails details(String sku) {
        return mBillingHelper != null ? mBillingHelper.getSkuDetails(sku) : null;
    }

    public static String getProductTitle(String sku) {
        BillingHelper.SkuDetails d = details(sku);
        return d != null ? d.title : null;
    }

    public static String getProductDescription(String sku) {
        BillingHelper.SkuDetails d = details(sku);
        return d != null ? d.description : null;
    }

    public static String getProductPrice(String sku) {
        BillingHelper.SkuDetails d = details(sku);
        return d != null ? d.price : null;
    }

    public static String getProductCurrency(String sku) {
        BillingHelper.SkuDetails d = details(sku);
        return d != null ? d.currency : null;
    }

    public static String getLastPurchasesResultJson() {
        return lastPurchase != null ? lastPurchase.json : null;
    }

    public static String getLastPurchasesSignature() {
        return lastPurchase != null ? lastPurchase.signature : null;
    }
}
