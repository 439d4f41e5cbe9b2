/* Stand-in for the Tapjoy SDK: each call is one line in the log (tag "Tapjoy"). */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    static final String TAG = "Tapjoy";

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }

    public static boolean connect(Context context, String sdkKey, Hashtable flags, TJConnectListener listener) {
        // Success depends only on the key being non-empty, with no server contact, and the
        // listener is called before connect returns, whereas Tapjoy calls it once its server
        // answers.
        boolean connected = sdkKey != null && !sdkKey.isEmpty();
        Log.i(TAG, "connect key=" + sdkKey + " flags=" + flags + " connected=" + connected);
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static void setUserFriendCount(int count) {
        Log.i(TAG, "setUserFriendCount " + count);
    }

    public static void setAppDataVersion(String version) {
        Log.i(TAG, "setAppDataVersion " + version);
    }

    public static void startSession() {
        Log.i(TAG, "startSession");
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID " + userId);
    }

    public static void setUserLevel(int level) {
        Log.i(TAG, "setUserLevel " + level);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        Log.i(TAG, "event category=" + category + " name=" + name + " parameter1=" + parameter1
                + " parameter2=" + parameter2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        Log.i(TAG, "event category=" + category + " name=" + name + " parameter1=" + parameter1
                + " parameter2=" + parameter2 + " value=" + value);
    }

    public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
        Log.i(TAG, "purchase productId=" + productId + " currency=" + currencyCode + " price=" + price
                + " campaignId=" + campaignId);
    }
}
