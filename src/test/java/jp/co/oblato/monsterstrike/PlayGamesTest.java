/*
 * Exercises Google Play Games sign-in, achievements, the leaderboard and cloud save through static
 * MonsterStrike and MSGooglePlayUtils calls, and checks Engine log lines such as finishedWithAuth,
 * finishedWithUpload and finishedWithDownload. Sign-in shows an account picker for request 9001,
 * which pick answers. The property engine.savedGames changes which save path is taken, and @After
 * clears it so one test cannot leave it set for the next. Activities launched within a test share
 * static state such as MonsterStrike._this.
 */
package jp.co.oblato.monsterstrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import jp.co.oblato.monsterstrike.googleplay.MSGooglePlayUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    @After
    public void clear() {
        System.clearProperty("engine.savedGames");
    }

    private static IntentForResult pick(Activity a, int result, String account) {
        IntentForResult p = shadowOf(a).getNextStartedActivityForResult();
        // The picker may not appear, so a null request is allowed and returned, letting callers
        // assert whether it showed.
        if (p != null) {
            assertEquals(9001, p.requestCode);
            shadowOf(a).receiveResult(p.intent, result,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
            Run.idle();
        }
        return p;
    }

    /** Launches and answers the account picker if it shows. */
    private static ActivityController<MonsterStrike> signedIn() {
        ActivityController<MonsterStrike> c = Run.launch((String) null);
        pick(c.get(), Activity.RESULT_OK, "p@g");
        // Only the account returned by getGooglePlayLoginAccount is checked against the engine
        // line, not the picked name.
        assertTrue(MonsterStrike.getGooglePlayLoginStatus());
        assertTrue(Run.engine().contains("finishedWithAuth true " + MonsterStrike.getGooglePlayLoginAccount()));
        return c;
    }

    private static long count(String line) {
        return Run.engine().stream().filter(line::equals).count();
    }

    @Test
    public void signInToggleFailureAndAutoSignIn() {
        signedIn();
        // Calling sign-in while already signed in signs out, leaving the status false and the
        // account null.
        MonsterStrike.gameServicesSignIn();
        assertFalse(MonsterStrike.getGooglePlayLoginStatus());
        assertNull(MonsterStrike.getGooglePlayLoginAccount());
        // With gms.available set to "1" for this one call, sign-in opens no picker.
        System.setProperty("gms.available", "1");
        MonsterStrike.gameServicesSignIn();
        System.clearProperty("gms.available");
        Run.idle();
        assertNull(shadowOf(MonsterStrike._this).getNextStartedActivityForResult());
        MonsterStrike.gameServicesSignIn();
        Run.idle();
        // Canceling the picker reports finishedWithAuth false with an empty account.
        assertTrue(pick(MonsterStrike._this, Activity.RESULT_CANCELED, null) != null);
        assertTrue(Run.engine().contains("finishedWithAuth false "));
        // After a cancel, a fresh launch does not show the picker on its own; it appears only once
        // gameServicesSignIn is called.
        MonsterStrike d = Run.launch((String) null).get();
        assertNull(shadowOf(d).getNextStartedActivityForResult());
        MonsterStrike.gameServicesSignIn();
        Run.idle();
        pick(d, Activity.RESULT_OK, "x@y");
        assertEquals("x@y", MonsterStrike.getGooglePlayLoginAccount());
        assertTrue(Run.engine().contains("finishedWithAuth true x@y"));
    }

    @Test
    public void achievementsLeaderboardAndReconnectRequired() {
        ActivityController<MonsterStrike> c = signedIn();
        MonsterStrike.showAchievements();
        Run.idle();
        IntentForResult shown = shadowOf(c.get()).getNextStartedActivityForResult();
        // Achievements open with request code 5001.
        assertEquals(5001, shown.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
        MSGooglePlayUtils.showLeaderboard();
        Run.idle();
        shown = shadowOf(c.get()).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", shown.intent.getAction());
        // Returning the reconnect-required result 10001 drops sign-in at once, and the next idle
        // connects again.
        shadowOf(c.get()).receiveResult(shown.intent, 10001, null);
        assertFalse(MonsterStrike.getGooglePlayLoginStatus());
        Run.idle();
        assertTrue(MonsterStrike.getGooglePlayLoginStatus());
        // After a stop and restart the status is false, and achievements and the leaderboard then
        // start nothing.
        c.pause().stop().start().resume();
        Run.idle();
        assertFalse(MonsterStrike.getGooglePlayLoginStatus());
        MonsterStrike.showAchievements();
        MSGooglePlayUtils.showLeaderboard();
        Run.idle();
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
    }

    @Test
    public void cloudSaveOnAndOffWithSnapshotConflictAndFallback() {
        GoogleApiClient g = signedIn().get().getApiClient();
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {9, 8});
        // On the default path the upload of {9, 8} succeeds, and no download line appears until
        // one is requested; the download then returns the bytes as hex, "0908".
        Run.engineGets("finishedWithUpload true");
        Run.idle();
        assertFalse(Run.engine().stream().anyMatch(l -> l.startsWith("finishedWithDownload")));
        MSGooglePlayUtils.getUserDataFromGoogleCloud();
        Run.until(() -> count("finishedWithDownload true 0908") == 1);
        System.setProperty("engine.savedGames", "true");
        // Two opens of save_1001, committed one after the other, set up the snapshot conflict
        // case. The next save must still succeed, as a second finishedWithUpload true, and the
        // download must return 010203.
        Snapshot a = Games.Snapshots.open(g, "save_1001", true).await().getSnapshot();
        Snapshot b = Games.Snapshots.open(g, "save_1001", true).await().getSnapshot();
        Games.Snapshots.commitAndClose(g, a, SnapshotMetadataChange.EMPTY_CHANGE);
        Games.Snapshots.commitAndClose(g, b, SnapshotMetadataChange.EMPTY_CHANGE);
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {1, 2, 3});
        Run.until(() -> count("finishedWithUpload true") == 2);
        MSGooglePlayUtils.getUserDataFromGoogleCloud();
        Run.engineGets("finishedWithDownload true 010203");
        int n = Games.Snapshots.load(g, false).await().getSnapshots().getCount();
        MSGooglePlayUtils.deleteUserDataFromGoogleCloudSG();
        // Deleting is expected to log "finishedWithDelete 1" one more time than the n snapshots
        // loaded just before. The following download falls back to the earlier default-path data,
        // 0908.
        Run.until(() -> count("finishedWithDelete 1") == n + 1);
        MSGooglePlayUtils.getUserDataFromGoogleCloud();
        Run.until(() -> count("finishedWithDownload true 0908") == 2);
    }

    @Test
    public void appStateConflictKeepsLocalAndStatus2Reconnects() {
        signedIn();
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {7});
        Run.engineGets("finishedWithUpload true");
        // A second signed-in activity saves {5} after the first saved {7}, and both uploads
        // succeed.
        ActivityController<MonsterStrike> other = signedIn();
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {5});
        Run.until(() -> count("finishedWithUpload true") == 2);
        other.pause().stop();
        // Clearing the log restarts the counts for the checks that follow.
        ShadowLog.clear();
        System.setProperty("engine.savedGames", "true");
        // Async tasks now run inline, so the save below finishes within the call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {6});
        Run.idle();
        // With engine.savedGames on while the other activity is stopped, saving {6} reports
        // finishedWithUpload false.
        assertEquals(1, count("finishedWithUpload false"));
        System.clearProperty("engine.savedGames");
        MSGooglePlayUtils.getUserDataFromGoogleCloud();
        // The first download after the property is cleared logs no result line, yet the status
        // stays signed in; a second download returns 05, the last successful upload.
        Run.idle();
        assertTrue(MonsterStrike.getGooglePlayLoginStatus());
        assertFalse(Run.engine().stream().anyMatch(l -> l.startsWith("finishedWithDownload")));
        MSGooglePlayUtils.getUserDataFromGoogleCloud();
        Run.engineGets("finishedWithDownload true 05");
        other.get().getApiClient().disconnect();
        MSGooglePlayUtils.saveUserDataToGoogleCloud(new byte[] {6});
        // Once the other activity's client is disconnected, the save fails again; the count
        // reaches 2 because the earlier false line was not cleared.
        Run.until(() -> count("finishedWithUpload false") == 2);
    }
}
