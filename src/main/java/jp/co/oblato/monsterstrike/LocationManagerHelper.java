package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Location updates for the activity, which is the LocationListener. Without a granted location
 * permission or an enabled provider nothing is requested.
 */
public class LocationManagerHelper {
    private static final String TAG = LocationManagerHelper.class.getSimpleName();
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 100;

    private static LocationManagerHelper instance = null;

    private LocationManager manager = null;
    private LocationListener listener = null;

    public static void setupSingleton() {
        instance = new LocationManagerHelper();
    }

    public static void setup(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = lm.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        try {
            lm.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, (LocationListener) activity);
            instance.manager = lm;
            instance.listener = (LocationListener) activity;
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission");
        }
    }

    // Called from onPause as well, so it may run when nothing was requested.
    public static void locationServiceStop() {
        if (instance != null && instance.listener != null) {
            instance.manager.removeUpdates(instance.listener);
            instance.listener = null;
        }
    }

    public static void desposeSingleton() {
        instance = null;
    }
}
