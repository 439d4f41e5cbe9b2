package jp.co.oblato.monsterstrike.ad;

import com.adjust.sdk.LogLevel;

/**
 * Adjust settings. While isEnable returns false, AdHelper skips every Adjust call it guards with
 * this check.
 */
public class EnvProvider$Adjust {
    public static String getAppToken() {
        return "";
    }

    public static String getKeyAchievementUnlock() {
        return "";
    }

    public static String getEnvironment() {
        return "production";
    }

    public static LogLevel getLogLevel() {
        return LogLevel.ASSERT;
    }

    public static String getKeyOpen() {
        return "";
    }

    public static String getKeyPurchace() {
        return "";
    }

    public static boolean isEnable() {
        return false;
    }
}
