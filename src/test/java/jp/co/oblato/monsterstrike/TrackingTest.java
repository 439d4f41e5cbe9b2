/*
 * Checks the tracking calls. After launch, MobileAppTracker logs a session, and each login,
 * registration, tutorial, achievement and purchase call logs one event line for user 1001. A
 * purchase also logs a Facebook purchase line. A non-ISO currency throws before either tracker
 * logs anything, and Tapjoy calls log nothing while Tapjoy is off.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import jp.co.oblato.monsterstrike.ad.TapjoyHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).toList();
    }

    @Test
    public void trackingStaticsReachTheTrackers() {
        Run.launch((String) null);
        assertTrue(log("MobileAppTracker").contains("session userId=null callingPackage=null referrer=android-app://referrer"));
        MonsterStrike.trackLogin();
        MonsterStrike.trackRegistration();
        MonsterStrike.trackTutorialCompletion();
        MonsterStrike.trackUnlockedAchievementEvent(12);
        MonsterStrike.trackPurchaseEvent(9.99, "orb", "sku1", "USD");
        MonsterStrike.didBecomeActiveEvent();
        String e = "event userId=1001 name=", z = " revenue=0.0 currency=null attribute1=";
        // Entries 2 to 6 are the five event lines. The achievement id 12 lands in attribute1, and
        // the purchase becomes one item with quantity 1 whose unit price and revenue both equal
        // 9.99.
        assertEquals(List.of(e + "login" + z + "null items=[]", e + "registration" + z + "null items=[]",
                e + "tutorial_complete" + z + "null items=[]", e + "achievement_unlocked" + z + "12 items=[]",
                e + "purchase revenue=9.99 currency=USD attribute1=null items=[{name=orb quantity=1"
                        + " unitPrice=9.99 revenue=9.99 attribute1=sku1}]"),
                log("MobileAppTracker").subList(2, 7));
        assertTrue(log("Facebook").contains("purchase amount=9.99 currency=USD fb_content_type=orb fb_content_id=sku1"));
        // None of these calls starts a service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void nonIsoCurrencyThrowsAndTracksNothing() {
        Run.launch((String) null);
        int before = log("MobileAppTracker").size();
        // "XYZ" is not an ISO 4217 currency code, so the call throws IllegalArgumentException and
        // neither tracker's log grows.
        assertThrows(IllegalArgumentException.class, () -> MonsterStrike.trackPurchaseEvent(1.0, "orb", "sku1", "XYZ"));
        assertEquals(before, log("MobileAppTracker").size());
        assertTrue(log("Facebook").stream().noneMatch(l -> l.startsWith("purchase")));
    }

    @Test
    public void tapjoyCallsReturnWhileItIsOff() {
        Run.launch((String) null);
        TapjoyHelper.startSession();
        TapjoyHelper.setUserId("1001");
        TapjoyHelper.setUserLevel(5);
        TapjoyHelper.trackDidFinishTutorialEvent(true);
        TapjoyHelper.trackEventUsedOrbs("continue", 3);
        TapjoyHelper.trackInvitationCampaignEvent("send", "LINE");
        TapjoyHelper.trackPurchaseEvent("sku1", "USD", 9.99);
        TapjoyHelper.trackSocialFriendshipEvent("add");
        TapjoyHelper.endSession();
        assertEquals(List.of(), log("Tapjoy"));
        // While Tapjoy is off, no engine line may mention StagePhaseNo either.
        assertTrue(Run.engine().stream().noneMatch(l -> l.contains("StagePhaseNo")));
    }
}
