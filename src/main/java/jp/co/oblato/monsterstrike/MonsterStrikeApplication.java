/*
 * Publishes the application context statically in onCreate; getAppContext returns null before
 * that, so GcmIntentService.clearNotificationsMap must not run earlier.
 */
package jp.co.oblato.monsterstrike;

import android.app.Application;
import android.content.Context;

public class MonsterStrikeApplication extends Application {
    private static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
