/* Stand-in for the DeployGate SDK: no DeployGate app here, so the app is never managed. */
package com.deploygate.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DeployGate {
    private static final List<DeployGateCallback> callbacks = new ArrayList<DeployGateCallback>();
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void install(Application application) {
        initialized = true;
        Log.i("DeployGate", "install " + application.getPackageName() + " managed=false");
        for (DeployGateCallback callback : new ArrayList<DeployGateCallback>(callbacks)) {
            callback.onInitialized(false);
        }
    }

    public static void registerCallback(DeployGateCallback callback, boolean refreshImmediately) {
        callbacks.add(callback);
        // This stub never calls onStatusChanged or onUpdateAvailable; the only callback it
        // delivers is onInitialized(false).
        if (refreshImmediately && initialized) {
            callback.onInitialized(false);
        }
    }

    public static void unregisterCallback(DeployGateCallback callback) {
        callbacks.remove(callback);
    }
}
