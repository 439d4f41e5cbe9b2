/*
 * Keeps the latest context given to setContext in one static field.
 */
package jp.co.oblato.monsterstrike;

import android.content.Context;

public class LocalNotificationManager {
    private static Context context = null;

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
