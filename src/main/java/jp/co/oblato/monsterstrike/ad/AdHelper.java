/*
 * Routes the game's lifecycle callbacks and tracking calls to MobileAppTracker, Adjust and
 * Chartboost. MobileAppTracker is set up in the constructor and used by each track method, while
 * Chartboost calls and most Adjust calls check their EnvProvider flag first. Adjust events go
 * through AdjustEventSendService, which adds the advertising ID. The static methods need no
 * tracker; onResume and the track methods need an instance, and initSdks hands Adjust the config
 * the constructor built.
 */
package jp.co.oblato.monsterstrike.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.mobileapptracker.MATEvent;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

import jp.co.oblato.monsterstrike.InAppPurchase;

public class AdHelper {
    /**
     * Every track method sets the user ID on this tracker just before measuring, so each event
     * carries the value getUserId returns at that moment.
     */
    private MobileAppTracker tracker;
    /**
     * Null when Adjust is disabled; only initSdks reads it, under the same flag.
     */
    private AdjustConfig adjustConfig;

    public AdHelper(Context context) {
        MobileAppTracker.init(context.getApplicationContext(), EnvProvider.MAT.getId(), EnvProvider.MAT.getConversionKey());
        tracker = MobileAppTracker.getInstance();
        if (EnvProvider.Adjust.isEnable()) {
            adjustConfig = new AdjustConfig(context, EnvProvider.Adjust.getAppToken(), EnvProvider.Adjust.getEnvironment());
            adjustConfig.setLogLevel(EnvProvider.Adjust.getLogLevel());
        }
    }

    /**
     * Supplied by native code; callers turn it into text with String.valueOf, e.g. 12345 becomes
     * "12345".
     */
    private static native int getUserId();

    public static void onDestroy(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.onDestroy(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.onPause(activity);
        }
        if (EnvProvider.Adjust.isEnable()) {
            Adjust.onPause();
        }
    }

    public static void onStart(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.onStop(activity);
        }
    }

    /**
     * Queues ACTION_OPEN, so the service sends the event under the open token; with Adjust
     * disabled no service is started.
     */
    public static void sendDidBecomeActiveEvent(Context context) {
        if (!EnvProvider.Adjust.isEnable()) {
            return;
        }

        AdjustEventSendService.startActionOpen(context);
    }

    public final void trackLogin() {
        tracker.setUserId(String.valueOf(getUserId()));
        tracker.measureEvent("login");
    }

    /**
     * Chartboost is started before its onCreate, and Adjust.onCreate receives the config from the
     * constructor, so this needs a constructed instance.
     */
    public final void initSdks(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.startWithAppId(activity, EnvProvider.Chartboost.getId(), EnvProvider.Chartboost.getSignature());
            Chartboost.onCreate(activity);
        }
        if (EnvProvider.Adjust.isEnable()) {
            Adjust.onCreate(adjustConfig);
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Adjust.appWillOpenUrl(uri);
            }
        }
    }

    public final void trackAchievementUnlocked(Context context, int achievementID) {
        if (EnvProvider.Adjust.isEnable()) {
            AdjustEventSendService.startActionAchievementUnlocked(context, String.valueOf(getUserId()), achievementID);
        }

        tracker.setUserId(String.valueOf(getUserId()));
        MATEvent mattrackAchievementUnlocked = new MATEvent("achievement_unlocked");
        mattrackAchievementUnlocked.withRevenue(0.0).withAttribute1(String.valueOf(achievementID));
        tracker.measureEvent(mattrackAchievementUnlocked);
    }

    /**
     * Reports one purchase to all three SDKs. With Adjust enabled the currency code is parsed here
     * first, so a code that is not ISO 4217 throws before MobileAppTracker or Chartboost get the
     * purchase. For 480.0 JPY, MobileAppTracker gets one "orb" item with quantity 1, unit price
     * 480.0 and revenue 480.0, and the whole event also has revenue 480.0.
     */
    public final void trackPurchase(Context context, String trgCurrencyCode, String trgInfo, double trgPrice) {
        if (EnvProvider.Adjust.isEnable()) {
            AdjustEventSendService.Currency currency = AdjustEventSendService.Currency.fromName(trgCurrencyCode);
            AdjustEventSendService.startActionPurchase(context, String.valueOf(getUserId()), trgPrice, currency);
        }

        tracker.setUserId(String.valueOf(getUserId()));
        List<MATEventItem> items = new ArrayList<MATEventItem>();
        items.add(new MATEventItem("orb").withQuantity(1).withUnitPrice(trgPrice).withRevenue(trgPrice).withAttribute1(trgInfo));
        MATEvent matTrackPurchase = new MATEvent("purchase");
        matTrackPurchase.withEventItems(items).withCurrencyCode(trgCurrencyCode).withRevenue(trgPrice);
        tracker.measureEvent(matTrackPurchase);

        if (EnvProvider.Chartboost.isEnable()) {
            // Title, description, price and currency come from InAppPurchase looked up by trgInfo,
            // which is also passed as is, with the last purchase JSON and signature stored there.
            CBAnalytics.trackInAppGooglePlayPurchaseEvent(
                    InAppPurchase.getProductTitle(trgInfo),
                    InAppPurchase.getProductDescription(trgInfo),
                    InAppPurchase.getProductPrice(trgInfo),
                    InAppPurchase.getProductCurrency(trgInfo),
                    trgInfo,
                    InAppPurchase.getLastPurchasesResultJson(),
                    InAppPurchase.getLastPurchasesSignature());
        }
    }

    public final void trackTutorialComplete() {
        tracker.setUserId(String.valueOf(getUserId()));
        tracker.measureEvent("tutorial_complete");
    }

    /**
     * Needs an instance for the tracker: each resume records the Activity's referral sources and a
     * MobileAppTracker session between the Chartboost and Adjust resume calls.
     */
    public final void onResume(Activity activity) {
        if (EnvProvider.Chartboost.isEnable()) {
            Chartboost.onResume(activity);
        }
        tracker.setReferralSources(activity);
        tracker.measureSession();
        if (EnvProvider.Adjust.isEnable()) {
            Adjust.onResume();
        }
    }

    public final void trackRegistration() {
        tracker.setUserId(String.valueOf(getUserId()));
        tracker.measureEvent("registration");
    }
}
