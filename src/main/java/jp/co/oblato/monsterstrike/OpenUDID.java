package jp.co.oblato.monsterstrike;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device id made once at random and kept in SharedPreferences, so it survives restarts but not
 * an uninstall.
 */
public class OpenUDID {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String openUDID = null;

    public static void syncContext(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        openUDID = prefs.getString(PREF_KEY, null);
        if (openUDID == null) {
            openUDID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, openUDID).commit();
        }
    }

    public static String getOpenUDIDInContext() {
        return openUDID;
    }
}
