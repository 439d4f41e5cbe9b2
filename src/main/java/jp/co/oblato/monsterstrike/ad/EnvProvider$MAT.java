package jp.co.oblato.monsterstrike.ad;

/**
 * Advertiser ID and conversion key passed to MobileAppTracker.init; MAT has no enable switch.
 */
public class EnvProvider$MAT {
    public static String getId() {
        return "YOUR_MAT_ADVERTISER_ID";
    }

    public static String getConversionKey() {
        return "YOUR_MAT_CONVERSION_KEY";
    }
}
