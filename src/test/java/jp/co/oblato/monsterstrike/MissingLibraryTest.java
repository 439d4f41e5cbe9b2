package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs in a JVM of its own whose library path holds no engine (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class MissingLibraryTest {
    @Test
    public void launchWithoutEngineShowsTheDiagnosticAndFinishes() {
        // Android does not start or resume an activity that finishes in onCreate
        ActivityController<MonsterStrike> c = Robolectric.buildActivity(MonsterStrike.class).create();
        assertTrue(c.get().isFinishing());
        Intent shown = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AlertDialogActivity.class.getName(), shown.getComponent().getClassName());
        // no library under the install roots: state 1, no path, size -1, then the heap figures
        String text = shown.getStringExtra("ERR_STRING");
        assertTrue(text, text.matches("\\[staticLibCheck\\]Not found\\[1\\]\\.  -1 \\d+ \\d+"));

        AlertDialogActivity alert = Robolectric.buildActivity(AlertDialogActivity.class, shown).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run.idle();
        assertTrue(alert.isFinishing());
    }
}
