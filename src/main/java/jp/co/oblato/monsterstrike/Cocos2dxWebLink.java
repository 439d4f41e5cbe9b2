/*
 * Holds two activity references in static fields, each set by its own setter; a later call
 * replaces the earlier value.
 */
package jp.co.oblato.monsterstrike;

import android.app.Activity;

public class Cocos2dxWebLink {
    private static Activity context = null;
    private static Activity instance = null;

    public static void setContext(Activity activity) {
        context = activity;
    }

    public static void setInstance(Activity activity) {
        instance = activity;
    }
}
