package jp.co.oblato.monsterstrike;

import android.content.Context;
import android.util.Log;

/**
 * The crash report service is not part of this build; reports go to the device log. getInstance
 * may be called from a service's field initializer, before its context is usable, so the context
 * is not touched.
 */
public class CrashlyticsHelper {
    private static final String TAG = "Crashlytics";
    private static CrashlyticsHelper instance = null;

    private CrashlyticsHelper() {
    }

    public static synchronized CrashlyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CrashlyticsHelper();
        }
        return instance;
    }

    public void logException(Throwable throwable) {
        Log.e(TAG, "caught exception", throwable);
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
