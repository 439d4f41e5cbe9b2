package jp.co.oblato.monsterstrike;

import android.content.Context;

import java.io.File;

/**
 * Treats the device as rooted when an su binary sits in one of the usual places.
 */
public class RootChecker {
    private static final String[] SU_PATHS = {
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/su/bin/su",
    };

    public static boolean checkRootStatus(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
