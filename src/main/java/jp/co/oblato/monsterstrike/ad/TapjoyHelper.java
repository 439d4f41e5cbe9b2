/*
 * Forwards game sessions, user data, purchases and events to the Tapjoy SDK through static
 * methods. Events are filed under fixed category and event names held in the constants below, with
 * the caller's strings and numbers as parameters; the tutorial event also reads the current and
 * highest stage numbers from native code. init connects with the key from EnvProvider and a
 * TapjoyListener that only logs the result.
 */
package jp.co.oblato.monsterstrike.ad;

import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

import java.util.Hashtable;
import java.util.Locale;

import jp.co.oblato.monsterstrike.MonsterStrikeApplication;

/**
 * Static-only wrapper. Every method first checks EnvProvider.Tapjoy.isEnable, so callers need no
 * check of their own.
 */
public class TapjoyHelper {
    /**
     * Private so the class cannot be instantiated.
     */
    private TapjoyHelper() {
    }

    /**
     * Category and event names shown in Tapjoy; changing one makes later events land under a
     * different name than earlier ones.
     */
    private static final String TAPJOY_CATEGORY_NAME_ITEMS = "Items";
    private static final String TAPJOY_EVENT_NAME_USE_ORBS = "Use Orbs";
    private static final String TAPJOY_CATEGORY_NAME_SCENARIO = "Scenario";
    private static final String TAPJOY_EVENT_NAME_TUTORIAL = "Tutorial";
    /**
     * Sent as the first parameter of the tutorial event, chosen by isFinishTutorial.
     */
    private static final String TAPJOY_FINISH_TUTORIAL_STATUS_FINISH = "Complete";
    private static final String TAPJOY_FINISH_TUTORIAL_STATUS_NOT_FINISH = "Uncompleted";
    private static final String TAPJOY_CATEGORY_NAME_SOCIAL = "Social";
    private static final String TAPJOY_EVENT_NAME_INVITATION = "Invitation";
    private static final String TAPJOY_EVENT_NAME_FRIENDSHIP = "Friendship";

    /**
     * Both supplied by native code and read only in trackDidFinishTutorialEvent.
     */
    private static native int getCurStagePhaseNo();

    private static native int getMaxStagePhaseNo();

    /**
     * Connects with the default flags and a TapjoyHelper.TapjoyListener. It then sets the friend
     * count and a fixed data version string right after the connect call.
     */
    private static void init(int appNumOfFriend) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        String key = EnvProvider.Tapjoy.getKey();
        Hashtable connectFlags = TapjoyConnectFlag.CONNECT_FLAG_DEFAULTS;
        Tapjoy.setDebugEnabled(false);
        Tapjoy.connect(MonsterStrikeApplication.getAppContext(),
                key,
                connectFlags,
                new TapjoyHelper.TapjoyListener()
        );
        Tapjoy.setUserFriendCount(appNumOfFriend);
        Tapjoy.setAppDataVersion("5.1.1");
    }

    public static void endSession() {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        Tapjoy.endSession();
    }

    public static void setUserId(String userId) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        Tapjoy.setUserID(userId);
    }

    public static void setUserLevel(int level) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        Tapjoy.setUserLevel(level);
    }

    public static void startSession() {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        Tapjoy.startSession();
    }

    public static void trackDidFinishTutorialEvent(boolean isFinishTutorial) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        // For isFinishTutorial true at stage 3 of 10, the parameters are "Complete" and "(Last:3 /
        // Total:10)". Locale.US keeps the digits ASCII whatever the device locale.
        String completAction = isFinishTutorial ? TAPJOY_FINISH_TUTORIAL_STATUS_FINISH : TAPJOY_FINISH_TUTORIAL_STATUS_NOT_FINISH;
        int currentStageNum = getCurStagePhaseNo();
        int totalStageCount = getMaxStagePhaseNo();
        String gameContext = String.format(Locale.US, "(Last:%d / Total:%d)", currentStageNum, totalStageCount);
        Tapjoy.trackEvent(TAPJOY_CATEGORY_NAME_SCENARIO, TAPJOY_EVENT_NAME_TUTORIAL, completAction, gameContext);
    }

    public static void trackEventUsedOrbs(String usageOrbsPurpose, int usedOrbsCount) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        // The purpose goes in the first parameter, the second is null, and the orb count is the
        // numeric value; e.g. purpose "continue" with 5 orbs gives Items / Use Orbs / continue
        // with value 5.
        Tapjoy.trackEvent(TAPJOY_CATEGORY_NAME_ITEMS, TAPJOY_EVENT_NAME_USE_ORBS, usageOrbsPurpose, null, usedOrbsCount);
    }

    public static void trackInvitationCampaignEvent(String eventTypeName, String methodName) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        // Both caller strings go in as the two parameters under Social / Invitation.
        Tapjoy.trackEvent(TAPJOY_CATEGORY_NAME_SOCIAL, TAPJOY_EVENT_NAME_INVITATION, eventTypeName, methodName);
    }

    public static void trackPurchaseEvent(String skuId, String currencyCode, double priceOfItem) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        // No fourth value is given, so only SKU, currency code and price are reported.
        Tapjoy.trackPurchase(skuId, currencyCode, priceOfItem, null);
    }

    public static void trackSocialFriendshipEvent(String eventTypeName) {
        if (!EnvProvider.Tapjoy.isEnable()) {
            return;
        }

        // Same Social category as invitations, with only one parameter set.
        Tapjoy.trackEvent(TAPJOY_CATEGORY_NAME_SOCIAL, TAPJOY_EVENT_NAME_FRIENDSHIP, eventTypeName, null);
    }

    static final String TAG = TapjoyHelper.class.getSimpleName();

    /**
     * Connect listener given to Tapjoy.connect; it only logs the outcome.
     */
    public static class TapjoyListener implements TJConnectListener {
        @Override
        public void onConnectSuccess() {
            Log.i("Tapjoy", "connect success");
        }

        @Override
        public void onConnectFailure() {
            Log.w("Tapjoy", "connect failure");
        }
    }
}
