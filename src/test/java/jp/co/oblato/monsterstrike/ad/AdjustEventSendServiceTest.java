/*
 * Drives AdjustEventSendService under Robolectric and checks what reaches Adjust, with Adjust's
 * static default instance swapped for one that only records. The start* calls only queue service
 * intents on the shadow application. runStarted drains that queue and runs each intent's
 * onHandleIntent on its own thread, adding every tracked event to sent in order. Reflection then
 * reads the private fields of each recorded AdjustEvent.
 */
package jp.co.oblato.monsterstrike.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustInstance;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdjustEventSendServiceTest {
    /**
     * Events in the order they were tracked; the tests index them by the order of their start
     * calls.
     */
    private final List<AdjustEvent> sent = new ArrayList<AdjustEvent>();
    private Application app;

    @Before
    public void recordAdjust() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Re-set before every test, so each new test instance's list receives the events and the
        // static field never points at an older test's list.
        Field f = Adjust.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, new AdjustInstance() {
            @Override
            public void trackEvent(AdjustEvent event) {
                sent.add(event);
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException when fewer than i+1 events were sent, and
     * NoSuchFieldException for a wrong field name.
     */
    private Object get(int i, String name) throws Exception {
        Field f = AdjustEvent.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(sent.get(i));
    }

    private Object params(int i) throws Exception {
        // Null when the event carries no callback parameters, as the no-advertising-id case
        // expects.
        return get(i, "callbackParameters");
    }

    private void runStarted() throws Exception {
        Intent i;
        // Each call removes one queued intent, so an intent started while handling another is also
        // run before the loop ends.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            run(i);
        }
    }

    private static void run(Intent i) throws Exception {
        // create() runs onCreate only; onHandleIntent is called directly on the next line.
        AdjustEventSendService s = Robolectric.buildService(AdjustEventSendService.class, i).create().get();
        // A worker thread, because the advertising id client throws IllegalStateException on the
        // main looper thread; join keeps one event at a time, in queue order.
        Thread t = new Thread(() -> s.onHandleIntent(i));
        t.start();
        t.join();
    }

    @Test
    public void eachActionReachesAdjust() throws Exception {
        AdjustEventSendService.startActionPurchase(app, "1001", 120.5, AdjustEventSendService.Currency.fromName("JPY"));
        AdjustEventSendService.startActionAchievementUnlocked(app, "1001", 12);
        AdjustEventSendService.startActionOpen(app);
        AdjustEventSendService.startDidBecomeActiveEvent(app);
        runStarted();
        assertEquals(4, sent.size());
        // 120.5 JPY rounds half up to 121.0 because JPY has no fraction digits.
        assertEquals(121.0, get(0, "revenue"));
        assertEquals("JPY", get(0, "currency"));
        // The id is random per device, so it is read back rather than fixed; Map.of rejects null
        // values, so these checks also require a GAID to be present.
        Object gaid = ((Map<?, ?>) params(0)).get("GAID");
        assertEquals(Map.of("USER_ID", "1001", "GAID", gaid), params(0));
        assertEquals(Map.of("USER_ID", "1001", "GAID", gaid), params(1));
        // The open and did-become-active events carry no USER_ID.
        assertEquals(Map.of("GAID", gaid), params(2));
        assertEquals(Map.of("GAID", gaid), params(3));
    }

    @Test
    public void unknownActionNullIntentAndNoAdvertisingId() throws Exception {
        // An unknown action is only logged, and a null intent sends nothing.
        run(new Intent(app, AdjustEventSendService.class).setAction("bogus"));
        run(null);
        assertEquals(0, sent.size());
        assertEquals("unknown event:bogus", ShadowLog.getLogsForTag("AdjustEventSendService").get(0).msg);
        // With this property set, the open event still goes out but without callback parameters,
        // and the failed id lookup is logged under the Crashlytics tag with its throwable. The
        // property is JVM-wide, so finally clears it for later tests.
        System.setProperty("gms.available", "1");
        try {
            AdjustEventSendService.startActionOpen(app);
            runStarted();
        } finally {
            System.clearProperty("gms.available");
        }
        // Nothing was sent before this, so the open event is index 0.
        assertEquals(null, params(0));
        assertNotNull(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable);
    }

    @Test
    public void revenueRoundsHalfUpToTheCurrencyDigits() {
        // 1.005 as a double lies just below 1.005, so getting 1.01 requires rounding its decimal
        // form, as BigDecimal.valueOf gives, rather than its exact binary value.
        assertEquals(1.01, AdjustEventSendService.Currency.fromName("USD").toRevenue(1.005), 0);
        assertEquals(121.0, AdjustEventSendService.Currency.fromName("JPY").toRevenue(120.5), 0);
        // XAU comes back unrounded, and an unknown code fails in fromName with
        // IllegalArgumentException.
        assertEquals(1.2345, AdjustEventSendService.Currency.fromName("XAU").toRevenue(1.2345), 0);
        assertThrows(IllegalArgumentException.class, () -> AdjustEventSendService.Currency.fromName("XYZ"));
    }
}
