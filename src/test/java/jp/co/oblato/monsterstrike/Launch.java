package jp.co.oblato.monsterstrike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MonsterStrike as Android does, with the launcher intent or, given
 * -Dlaunch.uri=..., a VIEW intent for that link, then prints what the app logged, the activities
 * it started and the dialog it shows. Not matched by surefire's default includes; run:
 * mvn -q test -Dtest=Launch [-Dlaunch.uri=msgame://deeplink?type=quest&notice_id=12]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws InterruptedException {
        String uri = System.getProperty("launch.uri");
        Intent intent = uri == null || uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ActivityController<MonsterStrike> c = Robolectric.buildActivity(MonsterStrike.class, intent).create();
        if (!c.get().isFinishing()) { // Android goes on only with an activity that did not finish
            c.start().postCreate(null).resume().visible();
        }
        for (int i = 0; i < 50; i++) { // let posted and background work finish
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== logged");
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            System.out.println(l.tag + ": " + l.msg);
        }
        System.out.println("== started");
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println(started + (started.getExtras() == null ? "" : " " + started.getExtras()));
            if (AlertDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildActivity(AlertDialogActivity.class, started).setup();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("== dialog: " + (message == null ? dialog : message.getText()));
        }
    }
}
