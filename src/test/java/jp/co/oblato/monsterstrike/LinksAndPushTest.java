/*
 * Checks that link intents and push notifications become the expected engine calls. Each case
 * launches or re-intents MonsterStrike through Run, and sent() then pulls the link and
 * notification lines out of the Engine log. sent() also clears the log, so each assertion sees
 * only the calls made since the previous sent(). A push goes through GcmIntentService, and firing
 * its notification's content intent yields the intent that opens the game. Stored push
 * registration is checked through the MonsterStrike shared preferences.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LinksAndPushTest {
    /**
     * Each row pairs the part of a link after its scheme with the single engine line it must
     * produce. For example, "://deeplink?type=quest" without notice_id gives notice -1, and the
     * serial is handed on still percent-encoded as "AB%20CD".
     */
    private static final String[][] LINKS = {
        {"://monsuto-appbank/reward", "setCallFromMonsutoAppBankReward true"},
        {"://account_linking?link_user_id=u1&application_id=3&application_scheme=other", "setApplicationLinkingParams 3 u1 other"},
        {"://deeplink?type=quest&notice_id=12", "setDeepLinkParams quest 12"},
        {"://deeplink?type=quest", "setDeepLinkParams quest -1"},
        {"://promotion_serial?promotion_serial=AB%20CD", "setPromotionSerial 0 AB%20CD"},
        {"://joingame?join=J1&from=F1", "setSchemeJoinGame J1 F1"}};

    /** The link and push calls the engine got since the last call. */
    private static List<String> sent() {
        // The regex keeps only the link, invitation and notification-log calls. setDeviceToken is
        // dropped because "setDe" is not "setDeep", and setPushNotifyDeviceToken is dropped
        // because "setP" is followed by "ush", not "rom".
        List<String> l = Run.engine().stream()
                .filter(s -> s.matches("(set(Call|Appl|Deep|Prom|Scheme|Invit)|logN).*")).collect(Collectors.toList());
        // Clearing ShadowLog also empties what Run.engine returns, so the next sent() sees only
        // newer lines; it drops the logs of every other tag too.
        ShadowLog.clear();
        return l;
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static NotificationManager nm() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts a push through GcmIntentService as Android starts it; returns what tapping it opens. */
    private static Intent push() {
        Intent msg = new Intent().putExtra("message", "hi").putExtra("push_id", "7").putExtra("push_type", "info");
        // The service is created and given startId 1, as the system would start it. Its
        // notification is posted asynchronously, so the next line waits with Run.until, which
        // fails after 5 s.
        Robolectric.buildService(GcmIntentService.class, msg).create().startCommand(0, 1);
        Run.until(() -> !shadowOf(nm()).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm()).getAllNotifications().get(0);
        try {
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksAtLaunchReachTheEngine() {
        for (String[] c : LINKS) {
            Run.launch("msgame" + c[0]);
            // List.of(c[1]) demands exactly one link call per launch; c[0] labels the failing row.
            assertEquals(c[0], List.of(c[1]), sent());
        }
    }

    @Test
    public void badOrForeignLinksAtLaunchSendNothing() {
        // These cover a non-numeric application_id, a non-numeric notice_id, known links under a
        // scheme other than msgame, and joingame without join. None may send a link call at
        // launch.
        for (String u : new String[] {"msgame://account_linking?link_user_id=u1&application_id=abc",
                "msgame://deeplink?type=quest&notice_id=x", "other" + LINKS[0][0], "other" + LINKS[1][0],
                "other" + LINKS[2][0], "other" + LINKS[4][0], "msgame://joingame?from=F1"}) {
            Run.launch(u);
            assertEquals(u, List.of(), sent());
        }
    }

    @Test
    public void linksAndPushesWhileRunningReachTheEngine() {
        ActivityController<MonsterStrike> c = Run.launch((String) null);
        // Discards the lines produced by the launch itself.
        sent();
        String[][] more = {{"://invitate_campaign/spring?invitate_code=C1&invitate_from=F", "setInvitateCampagin spring C1 F"},
            {"://invitate_campaign/spring?invitate_code=C2", "setInvitateCampagin spring C2 "}};
        for (String[] l : Stream.concat(Stream.of(LINKS), Stream.of(more)).toArray(String[][]::new)) {
            // Running-app links use scheme "other" and must still reach the engine, unlike at
            // launch. The invitation rows show that a missing invitate_from becomes an empty
            // trailing field.
            c.newIntent(view("other" + l[0]));
            Run.idle();
            assertEquals(l[0], List.of(l[1]), sent());
        }
        c.newIntent(push());
        assertEquals(List.of("logNotificationEvent 7 Active info -> true"), sent());
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
    }

    @Test
    public void registrationIsStoredUnderThisVersionAndHandedOn() {
        // Mode 0 is MODE_PRIVATE; this file holds registration_id and appVersion.
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("MonsterStrike", 0);
        Run.launch((String) null);
        // The first launch registers in the background, so the test waits until the stored id has
        // been handed to the engine.
        Run.until(() -> Run.engine().contains("setPushNotifyDeviceToken " + p.getString("registration_id", "")));
        assertEquals(51100, p.getInt("appVersion", 0));
        // A stored id under the current version is reused without registering again, so R1 reaches
        // the engine on the next launch with no wait.
        p.edit().putString("registration_id", "R1").commit();
        ShadowLog.clear();
        Run.launch((String) null);
        assertTrue(Run.engine().contains("setPushNotifyDeviceToken R1"));
        // Lowering the stored version to 51000 forces a new registration that replaces R1 and
        // stores 51100 again.
        p.edit().putInt("appVersion", 51000).commit();
        Run.launch((String) null);
        Run.until(() -> !p.getString("registration_id", "R1").equals("R1") && p.getInt("appVersion", 0) == 51100
                && Run.engine().contains("setPushNotifyDeviceToken " + p.getString("registration_id", "")));
    }

    @Test
    public void notificationOpensTheGameAndColdStartIsLoggedUntilTheEngineTakesIt() {
        Intent open = push();
        assertEquals(MonsterStrike.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("opened_from_push", false));
        Run.launch(open);
        sent();
        // With the property false, each call logs an Inactive event ending in false and leaves the
        // notification posted. After it is cleared, the third call logs true and removes the
        // notification, and the fourth adds no line, so four calls give three lines.
        System.setProperty("engine.notificationLogged", "false");
        try {
            MonsterStrike.sendNotificationLogFromAppDelegate();
            MonsterStrike.sendNotificationLogFromAppDelegate();
        } finally {
            System.clearProperty("engine.notificationLogged");
        }
        assertEquals(1, shadowOf(nm()).getAllNotifications().size());
        MonsterStrike.sendNotificationLogFromAppDelegate();
        MonsterStrike.sendNotificationLogFromAppDelegate();
        assertEquals(List.of("logNotificationEvent 7 Inactive info -> false", "logNotificationEvent 7 Inactive info -> false",
                "logNotificationEvent 7 Inactive info -> true"), sent());
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
    }
}
