package jp.co.oblato.monsterstrike;

import android.app.Activity;

/**
 * Holds whether an in-game web view is shown; MonsterStrike keeps key events from the engine
 * while it is.
 */
public class Cocos2dxWebView {
    private static Activity activity = null;
    private static boolean dispWebView = false;

    public static void setContext(Activity context) {
        activity = context;
    }

    public static boolean isDispWebView() {
        return dispWebView;
    }
}
