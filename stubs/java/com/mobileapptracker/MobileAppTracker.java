/* Stand-in for the MobileAppTracker SDK: each measured event is one line in the log (tag "MobileAppTracker"). */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class MobileAppTracker {
    static final String TAG = "MobileAppTracker";
    private static MobileAppTracker instance;
    private String userId;
    private String callingPackage;
    private Uri referrer;

    /**
     * conversionKey is unused here, unlike the SDK.
     */
    public static void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker();
        Log.i(TAG, "init advertiserId=" + advertiserId);
    }

    public static MobileAppTracker getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReferralSources(Activity activity) {
        callingPackage = activity.getCallingPackage();
        referrer = activity.getReferrer();
    }

    /**
     * This only writes a log line; the real SDK reports the session to its server.
     */
    public void measureSession() {
        Log.i(TAG, "session userId=" + userId + " callingPackage=" + callingPackage + " referrer=" + referrer);
    }

    public void measureEvent(String name) {
        measureEvent(new MATEvent(name));
    }

    public void measureEvent(MATEvent event) {
        Log.i(TAG, "event userId=" + userId + " " + event);
    }
}
