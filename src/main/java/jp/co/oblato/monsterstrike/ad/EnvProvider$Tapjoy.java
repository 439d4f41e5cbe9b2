package jp.co.oblato.monsterstrike.ad;

/**
 * Tapjoy settings. While isEnable returns false, every TapjoyHelper method returns at once.
 */
public class EnvProvider$Tapjoy {
    public static boolean isEnable() {
        return false;
    }

    public static String getKey() {
        return "";
    }
}
