/* Stand-in for the MobileAppTracker advertising-id fetcher: reads the id off the main thread, logs it
 * and, once useCocosFetcherInterface() was called, hands it to the engine. */
package com.mobileapptracker.gaidwrapper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GAIDFetcher {
    private static final String TAG = "MobileAppTracker";
    private boolean toCocos;

    public GAIDFetcher() {
    }

    public void useCocosFetcherInterface() {
        toCocos = true;
    }

    public void fetchGAID(final Context context) {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                Log.i(TAG, "gaid id=" + info.getId() + " limitAdTracking=" + info.isLimitAdTrackingEnabled());
                if (toCocos) {
                    nativeSetGAID(info.getId(), info.isLimitAdTrackingEnabled());
                }
            } catch (Exception e) {
                Log.w(TAG, "gaid failed: " + e);
            }
        }).start();
    }

    private static native void nativeSetGAID(String gaid, boolean limitAdTracking);
}
