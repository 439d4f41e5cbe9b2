/*
 * Each getter returns a fixed constant, so none of these settings varies with device, input or
 * runtime state; changing one means editing its getter. Adjust, Chartboost and Tapjoy each answer
 * false from isEnable, while MAT has no such switch and only hands out its id and conversion key.
 */
package jp.co.oblato.monsterstrike.ad;

import com.adjust.sdk.LogLevel;

/**
 * Settings of the ad and tracking services, one nested class each.
 */
public class EnvProvider {
    public static class Adjust {
        public static String getAppToken() {
            return "";
        }

        public static String getKeyAchievementUnlock() {
            return "";
        }

        public static String getEnvironment() {
            // This matches Adjust's production environment name, as opposed to its sandbox one.
            return "production";
        }

        /**
         * At ASSERT the Adjust SDK lets through only its most severe log messages.
         */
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

    public static class Chartboost {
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

    public static class MAT {
        public static String getId() {
            return "YOUR_MAT_ADVERTISER_ID";
        }

        public static String getConversionKey() {
            return "YOUR_MAT_CONVERSION_KEY";
        }
    }

    public static class Tapjoy {
        public static boolean isEnable() {
            return false;
        }

        public static String getKey() {
            return "";
        }
    }
}
