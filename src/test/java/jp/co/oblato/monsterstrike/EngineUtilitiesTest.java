/*
 * Robolectric tests of static utilities on MonsterStrike, each run against an activity launched
 * through Run.launch. Outcomes are read from Android shadows, the window, the clipboard and the
 * lines Run.engine() collects. Work posted to the main looper is checked only after Run.idle,
 * Run.until or a timed looper advance.
 */
package jp.co.oblato.monsterstrike;

import static android.net.ConnectivityManager.*;
import static jp.co.oblato.monsterstrike.MonsterStrike.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import com.android.vending.billing.BillingHelper;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class EngineUtilitiesTest {
    /**
     * Every test calls this first, so each utility runs with a live MonsterStrike activity.
     */
    private static MonsterStrike start() {
        return Run.launch((String) null).get();
    }

    /**
     * shown is the running total of dialogs in the test, not a delta; idling first lets a posted
     * alert appear.
     */
    private static void assertAlert(int shown) {
        Run.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Cannot open the page", d.getTitle().toString());
        assertEquals("No application on this device can perform this operation.", d.getMessage().toString());
    }

    @Test
    public void clipboardHoldsTheTextOnceThePostedTaskRuns() {
        MonsterStrike a = start();
        // There are two copies before idling, and the later text wins, so the posted tasks run in
        // call order.
        copyToClipboardTEXT("first");
        copyToClipboardTEXT("hello");
        Run.idle();
        assertEquals("hello", ((ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void webBrowserOpensTheLinkOrAlertsAndUrlDecodeAlertsOnBadInput() throws Exception {
        MonsterStrike a = start();
        // Unresolvable intents now fail, so with no browser registered the first call starts
        // nothing and shows the alert instead.
        shadowOf(a.getApplication()).checkActivities(true);
        shadowOf(a).clearNextStartedActivities();
        execWebBrowser("https://example.com/a?b=1");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertAlert(1);

        // A fake browser for VIEW with https data lets the second call resolve and start the URL
        // unchanged.
        ComponentName browser = new ComponentName("com.browser", "com.browser.Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, f);
        execWebBrowser("https://example.com/a?b=1");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://example.com/a?b=1"), i.getData());

        // A space becomes '+', '&' becomes %26, and %C3%A9 decodes as UTF-8 é; a good decode adds
        // no alert.
        assertEquals("a+b%26c", urlEncode("a b&c"));
        assertEquals("a b&cé", urlDecode("a+b%26c%C3%A9"));
        assertAlert(1);
        // A malformed escape gives an empty string and brings the alert total to two.
        assertEquals("", urlDecode("%zz"));
        assertAlert(2);
    }

    @Test
    public void deviceFacts() {
        MonsterStrike a = start();
        assertEquals("robolectric", getModelName());
        assertTrue(getStatusBarHeight() >= 0);
        assertFalse(isLowSpecMachines());
        // gc lowers the baseline; a 32 MiB array (32 << 20 bytes) must raise the reported use by
        // at least 16 MiB, half of it.
        System.gc();
        long used = getSystemMemoryLogUseSize();
        byte[] heap = new byte[32 << 20];
        assertTrue(used > 0 && getSystemMemoryLogUseSize() - used >= heap.length / 2);
        assertFalse(isAndroid422());
        String u = createUUID();
        assertEquals(u, UUID.fromString(u).toString());
        assertNotEquals(u, createUUID());
        assertEquals("msgame", getAppCustomUrlScheme());
        assertEquals("5.1.1", getAppVersionStr(0));
        assertSame(a, getJavaActivity());
        assertFalse(getRootStatus());
        assertFalse(isWarningInstallPackage());
        TimeZone tz = TimeZone.getDefault();
        try {
            // GMT+09:00 is 9 h, or 32400000 ms, with no daylight saving.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"));
            assertEquals(32400000, getTimeOffset());
            // Raw offset 1 h (3600000 ms) with daylight time forced on: the default saving is 1 h,
            // so the offset is 7200000.
            TimeZone.setDefault(new SimpleTimeZone(3600000, "S", 0, 1, 0, 0, 1, 1, 0, 0) {
                public boolean inDaylightTime(Date d) {
                    return true;
                }
            });
            assertEquals(3600000, checkSummerTime());
            assertEquals(7200000, getTimeOffset());
        } finally {
            TimeZone.setDefault(tz);
        }
        getGaid();
        getGaid();
        // getGaid answers asynchronously: after two setGAID lines ending in false, both must
        // match, so both calls reported the same id.
        Run.until(() -> Run.engine().stream().filter(l -> l.matches("setGAID \\S+ false")).count() == 2);
        assertEquals(1, Run.engine().stream().filter(l -> l.startsWith("setGAID ")).distinct().count());
    }

    @Test
    public void networkStatusByType() {
        ShadowConnectivityManager cm = shadowOf((android.net.ConnectivityManager) start().getSystemService(CONNECTIVITY_SERVICE));
        // No active network gives 0; Wi-Fi gives 1, every listed mobile type 2, Ethernet 3, and a
        // disconnected Wi-Fi 0 again.
        cm.setActiveNetworkInfo(null);
        assertEquals(0, getNetworkStatus());
        int[][] cases = {{TYPE_WIFI, 1}, {TYPE_MOBILE, 2}, {TYPE_MOBILE_HIPRI, 2}, {TYPE_MOBILE_MMS, 2}, {TYPE_ETHERNET, 3}};
        for (int[] c : cases) {
            cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, c[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(c[1], getNetworkStatus());
        }
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, getNetworkStatus());
    }

    @Test
    public void panningDisabledOnlyForListedModels() {
        start();
        assertFalse(isDisablePanningModel());
        // Only the exact model SH-12C matches; the shorter SH-12 does not.
        ShadowBuild.setModel("SH-12C");
        assertTrue(isDisablePanningModel());
        ShadowBuild.setModel("SH-12");
        assertFalse(isDisablePanningModel());
    }

    @Test
    public void appControl() {
        MonsterStrike a = start();
        // Disabling the sleep timer sets FLAG_KEEP_SCREEN_ON once the posted task runs; enabling
        // clears it.
        enableDeviceSleepTimer(false);
        Run.idle();
        assertNotEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        enableDeviceSleepTimer(true);
        Run.idle();
        assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        finishGameImmediately();
        // The move to back is delayed by 300 ms: nothing has happened at 299 ms, and it is done
        // after one more.
        ShadowLooper.idleMainLooper(299, TimeUnit.MILLISECONDS);
        assertFalse(shadowOf(a).isTaskMovedToBack());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(a).isTaskMovedToBack());

        // Low memory becomes onReceiveMemoryWarning; a volume-up press (keycode 24) becomes
        // setDispatchKeyAction 0 24, with 0 as KeyEvent.ACTION_DOWN.
        a.onLowMemory();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(Run.engine().containsAll(java.util.List.of("onReceiveMemoryWarning", "setDispatchKeyAction 0 24")));
    }

    @Test
    public void billingSetupAndPurchaseResultsWhileSetUp() {
        MonsterStrike a = start();
        // Billing is set up by launch; dispose and checkIabService turn it off and on again.
        assertTrue(isIabService());
        disposeIabService();
        assertFalse(isIabService());
        checkIabService();
        assertTrue(isIabService());

        // Before putPurchase, an OK result for gem7 records no purchase.
        InAppPurchase.mBillingHelper.launchPurchaseFlow("gem7", 71);
        a.onActivityResult(71, Activity.RESULT_OK, new Intent());
        assertNull(InAppPurchase.getLastPurchasesResultJson());

        BillingHelper.putPurchase("gem7", "{\"sku\":\"gem7\"}", "sig7");
        InAppPurchase.mBillingHelper.launchPurchaseFlow("gem7", 72);
        a.onActivityResult(72, Activity.RESULT_OK, new Intent());
        assertEquals("{\"sku\":\"gem7\"}", InAppPurchase.getLastPurchasesResultJson());
        assertEquals("sig7", InAppPurchase.getLastPurchasesSignature());

        InAppPurchase.mBillingHelper.launchPurchaseFlow("gem8", 73);
        // After dispose the result is not applied, so the gem7 purchase is still reported.
        disposeIabService();
        a.onActivityResult(73, Activity.RESULT_OK, new Intent());
        assertEquals("sig7", InAppPurchase.getLastPurchasesSignature());
    }
}
