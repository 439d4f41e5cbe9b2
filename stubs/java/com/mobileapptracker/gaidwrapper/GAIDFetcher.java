/* Stand-in for the MobileAppTracker advertising-id fetcher: reads the id off the main thread and logs it. */
package com.mobileapptracker.gaidwrapper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GAIDFetcher {
    private static final String TAG = "MobileAppTracker";

    public GAIDFetcher() {
    }

    // The engine interface is not wired here; the result goes to the log.
    public void useCocosFetcherInterface() {
    }

    public void fetchGAID(final Context context) {
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                Log.i(TAG, "gaid id=" + info.getId() + " limitAdTracking=" + info.isLimitAdTrackingEnabled());
            } catch (Exception e) {
                Log.w(TAG, "gaid failed: " + e);
            }
        }).start();
    }
}
