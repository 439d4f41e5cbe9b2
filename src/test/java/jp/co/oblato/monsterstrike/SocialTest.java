/*
 * Checks the share and message helpers. shareWithFacebook shows a dialog whose buttons report
 * shareSuccess or shareFailed to the engine. Each message helper opens its app's market page when
 * the package is missing, or starts an ACTION_SEND for result addressed to that package once it is
 * installed. install registers a bare PackageInfo with Robolectric's package manager so the app
 * sees the package as present.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private static void install(Activity a, String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(a.getPackageManager()).installPackage(p);
    }

    private static void share(int button, String engineGets) {
        MonsterStrike.shareWithFacebook("Come play", "http://x/i");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the link, a newline, then the text.
        assertEquals("http://x/i\nCome play", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(button).performClick();
        Run.idle();
        // Only the last engine line is compared, so the button's report must be the most recent
        // engine call.
        assertEquals(engineGets, Run.engine().get(Run.engine().size() - 1));
    }

    @Test
    public void shareWithFacebookReportsShareOrCancel() {
        Run.launch((String) null);
        share(DialogInterface.BUTTON_POSITIVE, "shareSuccess");
        share(DialogInterface.BUTTON_NEGATIVE, "shareFailed");
    }

    @Test
    public void requestFacebookMessageOpensTheStoreOrPresentsTheDialog() {
        MonsterStrike a = Run.launch((String) null).get();
        ShadowActivity s = shadowOf(a);
        MonsterStrike.requestFacebook_Message("t", "http://x/m");
        // Without the messenger installed, the call opens the store page instead of starting
        // anything for result.
        assertEquals("market://details?id=com.facebook.orca", s.getNextStartedActivity().getDataString());
        install(a, "com.facebook.orca");
        MonsterStrike.requestFacebook_Message("t", "http://x/m");
        ShadowActivity.IntentForResult sent = s.getNextStartedActivityForResult();
        assertEquals("com.facebook.orca", sent.intent.getPackage());
        assertEquals("http://x/m", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        s.receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        // An OK result from the messenger logs "Success!" as the first entry under the Activity
        // tag.
        assertEquals("Success!", ShadowLog.getLogsForTag("Activity").get(0).msg);
    }

    @Test
    public void postMessageHandsTheTextToTheAppOrItsStoreAndEndsTheInvitation() {
        ActivityController<MonsterStrike> c = Run.launch((String) null);
        MonsterStrike a = c.get();
        ShadowActivity s = shadowOf(a);
        String[] pkgs = {"com.facebook.katana", "com.kakao.talk", "com.whatsapp", "jp.naver.line.android"};
        Runnable[] posts = {() -> MonsterStrike.postMessageToFacebook("hi"), () -> MonsterStrike.postMessageToKakaoTalk("hi"),
                () -> MonsterStrike.postMessageToWhatsApp("hi"), () -> MonsterStrike.postMessageToLINE("hi")};
        for (int i = 0; i < 4; i++) {
            posts[i].run();
            assertEquals("market://details?id=" + pkgs[i], s.getNextStartedActivity().getDataString());
            // No invitation instance remains after the store fallback or after a completed send.
            assertNull(Cocos2dxInvitation.getInstance());
            install(a, pkgs[i]);
            posts[i].run();
            ShadowActivity.IntentForResult sent = s.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
            assertEquals(pkgs[i], sent.intent.getPackage());
            assertEquals("hi", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
            s.receiveResult(sent.intent, Activity.RESULT_OK, null);
            assertNull(Cocos2dxInvitation.getInstance());
            // Each completed send, here an OK result with no data, adds one "sendSMSResult false"
            // line, so after i + 1 sends there are i + 1 lines.
            assertEquals(i + 1, Collections.frequency(Run.engine(), "sendSMSResult false"));
        }
        MonsterStrike.postMessageToLINE("hi");
        // A fifth post still pending when the activity is destroyed is ended by the destroy: the
        // invitation is cleared and a fifth "sendSMSResult false" is reported.
        c.pause().stop().destroy();
        assertNull(Cocos2dxInvitation.getInstance());
        assertEquals(5, Collections.frequency(Run.engine(), "sendSMSResult false"));
    }
}
