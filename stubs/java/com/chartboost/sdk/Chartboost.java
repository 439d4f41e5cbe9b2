/* Stand-in for the Chartboost SDK: each call is one line in the log (tag "Chartboost"). */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    static final String TAG = "Chartboost";

    /**
     * appSignature is ignored and nothing starts; the real SDK uses the app id and signature to
     * start its session.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId appId=" + appId);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getLocalClassName());
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getLocalClassName());
    }
}
