package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test helpers: launch the game as Android does, wait for its work, read what reached the engine. */
final class Run {
    private Run() {
    }

    /** Launches MonsterStrike with a VIEW intent for uri, or the launcher intent when uri is null. */
    static ActivityController<MonsterStrike> launch(String uri) {
        Intent intent = uri == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return launch(intent);
    }

    static ActivityController<MonsterStrike> launch(Intent intent) {
        ActivityController<MonsterStrike> c = Robolectric.buildActivity(MonsterStrike.class, intent).setup();
        idle();
        return c;
    }

    /** Runs what is posted to the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds (background work included), failing after 5 s. */
    static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The engine stand-in's lines so far. */
    static List<String> engine() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Engine")) {
            lines.add(l.msg);
        }
        return lines;
    }

    /** Waits until the engine got line. */
    static void engineGets(String line) {
        until(() -> engine().contains(line));
    }
}
