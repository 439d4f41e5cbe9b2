package jp.co.oblato.monsterstrike.ad;

/**
 * Chartboost settings. While isEnable returns false, every Chartboost call in AdHelper is skipped.
 */
public class EnvProvider$Chartboost {
    public static boolean isEnable() {
        return false;
    }

    public static String getSignature() {
        return "";
    }

    public static String getId() {
        return "";
    }
}
