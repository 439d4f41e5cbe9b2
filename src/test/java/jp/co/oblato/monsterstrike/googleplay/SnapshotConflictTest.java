/*
 * Checks MSGooglePlayUtils.resolveSnapshot on two commits to one saved-game snapshot that were
 * opened before either was committed. The activity is set up first, and it is given an account if
 * it asks for one, so that MSGooglePlayUtils.client can be used. The helpers then open and commit
 * through Games.Snapshots, blocking on await.
 */
package jp.co.oblato.monsterstrike.googleplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import jp.co.oblato.monsterstrike.MonsterStrike;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SnapshotConflictTest {
    private static Snapshots.OpenSnapshotResult open() {
        // await blocks until the result is ready; true asks for the snapshot to be created if it
        // is missing.
        return Games.Snapshots.open(MSGooglePlayUtils.client, "conflict", true).await();
    }

    private static void commit(Snapshot s, int b) {
        s.getSnapshotContents().writeBytes(new byte[] {(byte) b});
        // EMPTY_CHANGE leaves the metadata as it is, so only the one content byte changes.
        Games.Snapshots.commitAndClose(MSGooglePlayUtils.client, s, SnapshotMetadataChange.EMPTY_CHANGE);
    }

    @Test
    public void newerWinsAndARecurringConflictGivesUp() throws Exception {
        MonsterStrike a = Robolectric.buildActivity(MonsterStrike.class).setup().get();
        // Runs the posted main-thread work, which starts any account picker.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker only appears when sign-in needs an account; the result supplies a name.
        if (pick != null) {
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "p@g"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Snapshot stored = open().getSnapshot();
        Snapshot later = open().getSnapshot();
        // Both snapshots were opened before either commit, so after the second commit the next
        // opens report a conflict between byte 1 and byte 2.
        commit(stored, 1);
        commit(later, 2);
        // Both results are taken before anything is resolved.
        Snapshots.OpenSnapshotResult first = open(), again = open();
        byte[] won = MSGooglePlayUtils.resolveSnapshot(first, 0).getSnapshotContents().readFully();
        // The later commit, byte 2, wins the conflict.
        assertArrayEquals(new byte[] {2}, won);
        // The resolution is stored, so a fresh open reads the same byte.
        assertArrayEquals(won, open().getSnapshot().getSnapshotContents().readFully());
        // The second result's conflict is stale after the first resolution; resolving it gives
        // null instead of another attempt.
        assertNull(MSGooglePlayUtils.resolveSnapshot(again, 0));
    }
}
