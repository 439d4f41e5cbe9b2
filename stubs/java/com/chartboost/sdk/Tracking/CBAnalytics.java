/* Stand-in for the Chartboost purchase tracking: each purchase is one line in the log (tag "Chartboost"). */
package com.chartboost.sdk.Tracking;

import android.util.Log;

public class CBAnalytics {
    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price,
            String currency, String productID, String purchaseData, String purchaseSignature) {
        Log.i("Chartboost", "purchase title=" + title + " description=" + description + " price=" + price
                + " currency=" + currency + " productID=" + productID + " purchaseData=" + purchaseData
                + " purchaseSignature=" + purchaseSignature);
    }
}
