/*
 * Sends Adjust events from an IntentService worker thread, where each event can be given the
 * device advertising ID. Callers use the static start methods, which put an action string and
 * extras on an explicit intent; onHandleIntent reads them back, builds an AdjustEvent with the
 * token EnvProvider gives for that action, and passes it to trackEvent. trackEvent adds the
 * advertising ID as a callback parameter when one can be read. A currency travels as its code
 * string and is parsed again on the worker side.
 */
package jp.co.oblato.monsterstrike.ad;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.oblato.monsterstrike.CrashlyticsHelper;

/**
 * IntentService runs onHandleIntent for one intent at a time off the main thread, which the
 * blocking advertising ID lookup needs.
 */
public class AdjustEventSendService extends IntentService {
    private static final String TAG = AdjustEventSendService.class.getSimpleName();

    public AdjustEventSendService() {
        super("AdjustEventSendService");
    }

    /**
     * Records advertising ID lookup failures and unknown actions; built with the service itself as
     * context.
     */
    private final CrashlyticsHelper crashlytics = CrashlyticsHelper.getInstance(this);

    public static void startActionAchievementUnlocked(Context context, String trgUserId, int trgAchievementID) {
        Intent intent = new Intent(context, AdjustEventSendService.class);
        intent.setAction(ACTION_ACHIEVEMENT_UNLOCKED);
        intent.putExtra(EXTRA_USER_ID, trgUserId);
        context.startService(intent);
    }

    public static void startActionOpen(Context context) {
        Intent intent = new Intent(context, AdjustEventSendService.class);
        intent.setAction(ACTION_OPEN);
        context.startService(intent);
    }

    /**
     * The currency goes in as getCode(), e.g. "USD", since the intent carries only the code
     * string; onHandleIntent rebuilds the Currency with fromName.
     */
    public static void startActionPurchase(Context context, String trgUserId, double trgPrice, AdjustEventSendService.Currency trgCurrency) {
        Intent intent = new Intent(context, AdjustEventSendService.class);
        intent.setAction(ACTION_PURCHASE);
        intent.putExtra(EXTRA_PRICE, trgPrice);
        intent.putExtra(EXTRA_USER_ID, trgUserId);
        intent.putExtra(EXTRA_CURRENCY, trgCurrency.getCode());
        context.startService(intent);
    }

    public static void startDidBecomeActiveEvent(final Context context) {
        Intent intent = new Intent(context, AdjustEventSendService.class);
        intent.setAction(ACTION_DID_BECOME_ACTIVE_EVENT);
        context.startService(intent);
    }

    /**
     * Each action string ties a start method to its branch in onHandleIntent; a new event needs a
     * matching constant, start method and branch.
     */
    private static final String ACTION_PURCHASE = "jp.co.oblato.monsterstrike.ad.action.Purchase";
    private static final String ACTION_ACHIEVEMENT_UNLOCKED = "jp.co.oblato.monsterstrike.ad.action.AchievementUnlocked";
    private static final String ACTION_OPEN = "jp.co.oblato.monsterstrike.ad.action.Open";
    private static final String ACTION_DID_BECOME_ACTIVE_EVENT = "jp.co.oblato.monsterstrike.ad.action.DidBecomeActiveEvent";

    private static final String EXTRA_USER_ID = "jp.co.oblato.monsterstrike.ad.extra.USER_ID";
    private static final String EXTRA_PRICE = "jp.co.oblato.monsterstrike.ad.extra.PRICE";
    private static final String EXTRA_CURRENCY = "jp.co.oblato.monsterstrike.ad.extra.CURRENCY";

    /**
     * Returns null when no info comes back, when the user has limited ad tracking, or when Play
     * services fail, in which case the exception goes to Crashlytics; otherwise returns the
     * advertising ID string.
     */
    private String getAdvertisingId() {
        String advertisingId = null;
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            if (info != null && !info.isLimitAdTrackingEnabled()) {
                advertisingId = info.getId();
            }
        } catch (GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException e) {
            crashlytics.logException(e);
        }
        return advertisingId;
    }

    private void trackEvent(AdjustEvent event) {
        String advertisingId = getAdvertisingId();
        if (advertisingId != null) {
            // Added only when an ID was found, so events from devices with limited ad tracking
            // carry no GAID.
            event.addCallbackParameter("GAID", advertisingId);
        }
        Adjust.trackEvent(event);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent carries no action, so nothing is sent.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_PURCHASE.equals(action)) {
            // A missing price reads as 0.0. For 480.0 with "JPY", toRevenue keeps 480.0 and the
            // event revenue is 480.0 JPY; for 2.994 with "USD" it becomes 2.99.
            final double price = intent.getDoubleExtra(EXTRA_PRICE, 0.0);
            final String userId = intent.getStringExtra(EXTRA_USER_ID);
            AdjustEventSendService.Currency currency = AdjustEventSendService.Currency.fromName(intent.getStringExtra(EXTRA_CURRENCY));
            AdjustEvent adjustEvent = new AdjustEvent(EnvProvider.Adjust.getKeyPurchace());
            adjustEvent.setRevenue(currency.toRevenue(price), currency.getCode());
            adjustEvent.addCallbackParameter("USER_ID", userId);
            trackEvent(adjustEvent);
        } else if (ACTION_ACHIEVEMENT_UNLOCKED.equals(action)) {
            final String userId = intent.getStringExtra(EXTRA_USER_ID);
            AdjustEvent adjustEvent = new AdjustEvent(EnvProvider.Adjust.getKeyAchievementUnlock());
            adjustEvent.addCallbackParameter("USER_ID", userId);
            trackEvent(adjustEvent);
        } else if (ACTION_OPEN.equals(action)) {
            AdjustEvent adjustEvent = new AdjustEvent(EnvProvider.Adjust.getKeyOpen());
            trackEvent(adjustEvent);
        } else if (ACTION_DID_BECOME_ACTIVE_EVENT.equals(action)) {
            // This branch uses the app token itself as the event token.
            AdjustEvent adjustEvent = new AdjustEvent(EnvProvider.Adjust.getAppToken());
            trackEvent(adjustEvent);
        } else {
            // Any other action, including null, is only logged.
            crashlytics.log(TAG, "unknown event:" + action);
        }
    }

    /**
     * An ISO 4217 currency as sent to Adjust. Revenue is rounded half up to the currency's usual
     * decimals, e.g. 1.005 USD gives 1.01 and 120.5 JPY gives 121.0.
     */
    public static class Currency {
        /**
         * Only fromName creates instances, through the private constructor.
         */
        private final java.util.Currency currency;

        private Currency(java.util.Currency currency) {
            this.currency = currency;
        }

        // Throws IllegalArgumentException for a code that is not ISO 4217, as
        // java.util.Currency.getInstance does.
        public static Currency fromName(String code) {
            return new Currency(java.util.Currency.getInstance(code));
        }

        public String getCode() {
            return currency.getCurrencyCode();
        }

        public double toRevenue(double price) {
            int digits = currency.getDefaultFractionDigits();
            // Pseudo-currencies such as XAU have no usual decimals (-1); their price is kept as is.
            if (digits < 0) {
                return price;
            }
            // BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 is
            // rounded as exactly 1.005; new BigDecimal(1.005) would hold a slightly smaller binary
            // value and round down to 1.00.
            return BigDecimal.valueOf(price).setScale(digits, RoundingMode.HALF_UP).doubleValue();
        }
    }
}
