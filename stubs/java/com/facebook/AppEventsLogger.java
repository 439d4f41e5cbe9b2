/* Stand-in for the Facebook SDK 3 app event logger: each event is one line in the log (tag "Facebook"). */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    static final String TAG = "Facebook";

    AppEventsLogger() {
    }

    public static void activateApp(Context context, String appId) {
        Log.i(TAG, "activateApp appId=" + appId);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        StringBuilder line = new StringBuilder("purchase amount=").append(amount.doubleValue())
                .append(" currency=").append(currency.getCurrencyCode());
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, line.toString());
    }
}
