/*
 * Bridges native game code to Google Play Games cloud saves, achievements and leaderboards.
 * Uploads and downloads use the Snapshots API when native isUseingSavedGames() returns true.
 * Otherwise they use the legacy AppStateManager under state key 2. A snapshot download that finds
 * nothing falls back to that legacy load. Outcomes go back to native code through the
 * finishedWith* natives. Every method relies on the static context and client set by the
 * constructor, so an instance must be created first, and context must be a MonsterStrike activity
 * because each UI-thread call casts it.
 */
package jp.co.oblato.monsterstrike.googleplay;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import jp.co.oblato.monsterstrike.CrashlyticsHelper;
import jp.co.oblato.monsterstrike.MonsterStrike;
import jp.co.oblato.monsterstrike.MonsterStrikeApplication;

public class MSGooglePlayUtils {

    public static boolean initialized = false;
    /**
     * Set by the constructor and cast to MonsterStrike wherever work is posted to the UI thread or
     * an activity is started.
     */
    static Context context;
    static GoogleApiClient client;
    /**
     * Frozen metadata of the snapshot being deleted. deleteFirstSnapshot's result handler writes
     * it, and the inner delete task reads it later on its background thread.
     */
    static SnapshotMetadata snapshotMetadata;
    /**
     * Shared by the legacy AppStateManager load and resolve calls. A loaded result is
     * reported to native code. A conflict is resolved and its outcome comes back to this same
     * callback, so it can run several times before a loaded result arrives.
     */
    static ResultCallback<AppStateManager.StateResult> resultCallback =
            new ResultCallback<AppStateManager.StateResult>() {

                @Override
                public void onResult(AppStateManager.StateResult result) {
                    AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
                    AppStateManager.StateLoadedResult loadedResult = result.getLoadedResult();

                    // Only status 0 reports success. Code 2 triggers a reconnect and reports
                    // nothing, and every other code reports failure with whatever local data came
                    // back.
                    if (loadedResult != null) {
                        byte[] resolvedData = loadedResult.getLocalData();
                        switch (loadedResult.getStatus().getStatusCode()) {
                            case 0:
                                finishedWithDownload(true, resolvedData);
                                Log.e("monster", "AppStateClient.STATUS_OK");
                                break;
                            case 2002:
                                finishedWithDownload(false, resolvedData);
                                Log.e("monster", "AppStateClient.STATUS_STATE_KEY_NOT_FOUND");
                                break;
                            case 3:
                                finishedWithDownload(false, resolvedData);
                                Log.e("monster", "AppStateClient.STATUS_STATE_KEY_NOT_FOUND");
                                break;
                            case 2:
                                // the client has to reconnect before the state can be loaded
                                ((MonsterStrike)context).reconnectClient();
                                break;
                            case 4:
                                finishedWithDownload(false, resolvedData);
                                Log.e("monster", "AppStateClient.STATUS_STATE_KEY_NOT_FOUND");
                                break;
                            default:
                                finishedWithDownload(false, resolvedData);
                                break;
                        }

                    } else if (conflictResult != null) {
                        byte[] serverData = conflictResult.getServerData();
                        byte[] resolvedData = conflictResult.getLocalData();
                        // The conflict is settled with the local copy, not serverData, at the
                        // version the conflict result names. The outcome re-enters this same
                        // callback, which may meet another conflict or finally a loaded result.
                        AppStateManager.resolve(client, conflictResult.getStateKey(),
                                conflictResult.getResolvedVersion(), resolvedData).
                                setResultCallback(resultCallback);
                    }
                }
            };

    /**
     * Only stores both arguments in static fields. The latest instance's values therefore serve
     * every static method and ShowLeaderboardRunnable.
     */
    public MSGooglePlayUtils(Context context, GoogleApiClient googleApiClient) {
        MSGooglePlayUtils.context = context;
        client = googleApiClient;

    }

    /**
     * Turns an open result into a usable Snapshot or null. It resolves conflicts in a loop using
     * blocking await() calls, so callers run it off the UI thread, as the upload task's
     * doInBackground does. ctr counts the conflicts resolved so far, and callers pass 0. After
     * resolveConflict the open result is replaced, so the next pass examines the outcome of the
     * resolution.
     */
    static Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult openSnapshotResult, int ctr) {
        Snapshot resolvedSnapshot = null;
        while (true) {
            switch (openSnapshotResult.getStatus().getStatusCode()) {
                // トップセーブデータ使用/クラウドからリソースの取得成功
                case GamesStatusCodes.STATUS_OK:
                    resolvedSnapshot = openSnapshotResult.getSnapshot();
                    return  resolvedSnapshot;

                // スナップショットの内容が取得できなかった場合もスナップショットを返す
                case GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE:
                    resolvedSnapshot = openSnapshotResult.getSnapshot();
                    return  resolvedSnapshot;

                // 衝突のリスト内に保存された最も新しい衝突を解決する必要があることを示す
                case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
                    Snapshot snapshot = openSnapshotResult.getSnapshot();
                    Snapshot conflictSnapshot = openSnapshotResult.getConflictingSnapshot();

                    // The most recently modified snapshot wins; on a tie the opened one is kept.
                    Snapshot mResolvedSnapshot = snapshot;
                    if (snapshot.getMetadata().getLastModifiedTimestamp() <
                            conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
                        mResolvedSnapshot = conflictSnapshot;
                    }

                    openSnapshotResult = Games.Snapshots.resolveConflict(client,
                            openSnapshotResult.getConflictId(), mResolvedSnapshot).await();
                    // Loop again in case the resolution produced another conflict.
                    if (ctr > 3) {
                        Log.e("SavedGames", "Could not resolve snapshot conflicts");
                        return null;
                    }

                    ctr++;
                    continue;

                // ネットワークエラー、リクエストが保存され、取得後に操作が行われエラーがないことを示す
                case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                    return  null;

                default:
                    return  null;
            }
        }
    }

    /**
     * Deletes the player's snapshots one pass at a time. Each pass loads the metadata list without
     * forcing a reload and deletes the first entry. The completion of that delete then starts the
     * next pass. A pass that finds an empty list starts no further pass. finishedWithDelete(1) is
     * sent at the end of every pass, including the empty one.
     */
    static void deleteFirstSnapshot() {
        new AsyncTask<Void, Void, Snapshots.LoadSnapshotsResult>() {
            @Override
            protected Snapshots.LoadSnapshotsResult doInBackground(Void... argv) {
                // The blocking await in doInBackground keeps the load off the UI thread.
                // onPostExecute then runs on the UI thread with the result.
                Snapshots.LoadSnapshotsResult lsr = Games.Snapshots.load(client, false).await();
                return lsr;
            }

            @Override
            protected void onPostExecute(Snapshots.LoadSnapshotsResult lsr) {
                // リソース取得
                SnapshotMetadataBuffer snapshots = lsr.getSnapshots();
                // only the first snapshot is deleted; the task restarts afterwards for the rest
                for (SnapshotMetadata smdata : snapshots) {
                    // The inner task reads this static field when it runs rather than capturing
                    // smdata; it holds a frozen copy, as the buffer is released below.
                    snapshotMetadata = smdata.freeze();
                    Games.Snapshots.delete(client, snapshotMetadata);

                    // Runs the blocking delete off the UI thread. Its completion starts the next
                    // pass whatever the delete status, and that pass reloads the list.
                    new AsyncTask<Void, Void, Snapshots.DeleteSnapshotResult>() {
                        @Override
                        protected Snapshots.DeleteSnapshotResult doInBackground(Void... argv) {
                            Snapshots.DeleteSnapshotResult dsr = Games.Snapshots.delete(client, snapshotMetadata).await();
                            return dsr;
                        }

                        @Override
                        protected void onPostExecute(Snapshots.DeleteSnapshotResult dsr) {
                            deleteFirstSnapshot();
                        }
                    }.execute();

                    break;
                }

                // Released only after the frozen copy has been taken, because metadata read from a
                // buffer is not valid once the buffer is released.
                snapshots.release();
                finishedWithDelete(1);
            }
        }.execute();
    }

    public static void deleteUserDataFromGoogleCloudSG() {
        deleteFirstSnapshot();
    }

    public static native void finishedWithDelete(int i);

    /**
     * クラウドへのデータアップロード処理
     * @param data [in]
     */
    public static void saveUserDataToGoogleCloud(final byte[] data) {

        if (isUseingSavedGames()) {
            // The name is fetched from native code on the calling thread before the background
            // task starts, and the task captures it.
            final String snapshotName = makeSnapshotName();
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {

                }

                @Override
                protected Boolean doInBackground(Void... argv) {
                    // Passing true creates the snapshot when none exists under this name, so a
                    // first upload succeeds without a prior save.
                    Snapshots.OpenSnapshotResult openSnapshotResult
                        = Games.Snapshots.open(client, snapshotName, true).await();

                    // A null covers deferred network errors, unknown statuses and conflicts that
                    // could not be resolved. Each of these becomes an upload failure.
                    Snapshot snapshot = resolveSnapshot(openSnapshotResult, 0);
                    if (snapshot == null) {
                        Log.w("SavedGames", "Could not open Snapshot for update.");
                        return false;
                    } else {
                        SnapshotContents snapshotContents = snapshot.getSnapshotContents();
                        // The whole byte array becomes the snapshot's contents. It is committed by
                        // commitAndClose below.
                        snapshotContents.writeBytes(data);

                        // EMPTY_CHANGE leaves the description, cover image and played time
                        // unchanged, so only the bytes are updated.
                        SnapshotMetadataChange metadataChange = SnapshotMetadataChange.EMPTY_CHANGE;
                        Snapshots.CommitSnapshotResult commitSnapshotResult =
                                Games.Snapshots.commitAndClose(client, snapshot, metadataChange).await();

                        if (!commitSnapshotResult.getStatus().isSuccess()) {
                            Log.w("SavedGames", "Failed to commit Snapshot.");
                            return false;
                        }
                    }

                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        finishedWithUpload(true);
                    } else {
                        finishedWithUpload(false);
                    }
                }
            }.execute();

        } else {

            ((MonsterStrike)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The outcome is reported once known; a conflict is resolved with the local
                    // copy, as resultCallback does, and comes back here.
                    AppStateManager.updateImmediate(client, 2, data).
                            setResultCallback(new ResultCallback<AppStateManager.StateResult>() {
                                @Override
                                public void onResult(AppStateManager.StateResult result) {
                                    AppStateManager.StateConflictResult conflictResult = result.getConflictResult();
                                    if (conflictResult != null) {
                                        AppStateManager.resolve(client, conflictResult.getStateKey(),
                                                conflictResult.getResolvedVersion(), conflictResult.getLocalData()).
                                                setResultCallback(this);
                                    } else {
                                        // Reached only when there is no conflict, so the loaded
                                        // result supplies the status. Code 0 alone counts as
                                        // success, and every other code, 2 included, reports
                                        // failure.
                                        int statusCode = result.getLoadedResult().getStatus().getStatusCode();
                                        if (statusCode == 2) {
                                            // the client has to reconnect, as after a load
                                            ((MonsterStrike)context).reconnectClient();
                                        }
                                        finishedWithUpload(statusCode == 0);
                                    }
                                }
                            });
                }
            });
        }
    }

    public static native void finishedWithUpload(boolean flag);

    public static native String makeSnapshotName();

    /**
     * クラウドからのデータダウンロード処理です。
     */
    public static void getUserDataFromGoogleCloud(){

        if (isUseingSavedGames()) {
            // Open the saved game using its name.
            final byte[] result = new byte[0];
            String snapShotName = makeSnapshotName();
            // Passing false means a missing snapshot is not created. A player who has never saved
            // through Snapshots therefore gets STATUS_SNAPSHOT_NOT_FOUND and the legacy path
            // below.
            Games.Snapshots.open(client, snapShotName, false).setResultCallback(
                    new ResultCallback<Snapshots.OpenSnapshotResult>() {
                        @Override
                        public void onResult(Snapshots.OpenSnapshotResult openSnapshotResult) {

                            if (openSnapshotResult.getStatus().isSuccess()) {
                                // Read the snapshot contents; fall back to the old storage when empty
                                try {
                                    byte[] bData = openSnapshotResult.getSnapshot().getSnapshotContents().readFully();
                                    // The snapshot is only read, so it is closed without
                                    // committing any change.
                                    Games.Snapshots.discardAndClose(client, openSnapshotResult.getSnapshot());
                                    if (bData.length > 0) {
                                        finishedWithDownload(true, bData);
                                        return;
                                    }
                                    // An empty snapshot counts as no save here. This lets data
                                    // stored only in the legacy AppStateManager slot still be
                                    // downloaded.
                                    getUserDataFromGoogleCloudOld();
                                    return;
                                } catch (java.io.IOException e) {
                                    // A read failure is logged and then falls through to report
                                    // failure with the empty array.
                                    CrashlyticsHelper crash = CrashlyticsHelper.getInstance(MonsterStrikeApplication.getAppContext());
                                    crash.logException(e);
                                }
                            } else {
                                // Any failure status other than not-found skips the fallback and
                                // reports failure.
                                if (openSnapshotResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
                                    getUserDataFromGoogleCloudOld();
                                    return;
                                }
                            }

                            // result is a zero-length array, so the failure reported here always
                            // passes non-null data.
                            finishedWithDownload(false ,result);
                        }
                    });

        } else {
            getUserDataFromGoogleCloudOld();
        }
    }

    /**
     * The legacy load is posted to the MonsterStrike activity's UI thread. Its result goes to
     * resultCallback, which either reports it or first resolves a conflict with the local copy.
     */
    public static void getUserDataFromGoogleCloudOld(){
        ((MonsterStrike)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppStateManager.load(client, 2).setResultCallback(resultCallback);
            }
        });
    }

    public static native void finishedWithDownload(byte[] data);
    public static native void finishedWithDownload(boolean flag, byte[] result);

    public static native boolean isUseingSavedGames();

    /**
     * Unlike showLeaderboard, this is an instance method and checks no login status. The screen's
     * result returns to the activity under PLAY_GAME_SERVICES_REQUEST.
     */
    public final void showAchievements() {
        ((MonsterStrike)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MonsterStrike)context).startActivityForResult(Games.Achievements.getAchievementsIntent(client), MonsterStrike.PLAY_GAME_SERVICES_REQUEST);
            }
        });
    }

    public static void showLeaderboard() {
        // Returns silently when the activity reports no Google Play login, so no intent is
        // requested from a client that is not signed in.
        if (!MonsterStrike.getGooglePlayLoginStatus()) {
            return;
        }
        ((MonsterStrike)context).runOnUiThread(new ShowLeaderboardRunnable());
    }

    public static native void finishedWithAuth(boolean connected, String accountId);
}
