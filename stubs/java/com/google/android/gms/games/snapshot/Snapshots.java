/* Stand-in for Play Games' Saved Games API: an in-process cloud with a version per saved game, so a commit based on a stale version becomes a conflict. */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Snapshots {
    private static final class Saved {
        byte[] data = new byte[0];
        long lastModified;
        int version;
        String conflictId;    // set by the last commit that was based on an older version
        Snapshot conflicting; // what that commit wrote
    }

    /**
     * Saved games are keyed by unique name only and kept in memory for the process; the signed-in
     * account is never consulted, unlike Play Games, which keeps saved games per player in the
     * cloud.
     */
    private static final Map<String, Saved> sCloud = new TreeMap<>();
    private static long sClock;

    /**
     * The request finishes on the calling thread before the PendingResult exists, so await never
     * blocks; Play Games runs the request in the background.
     */
    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing) {
        synchronized (sCloud) {
            if (!client.isConnected()) {
                return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null, null, null));
            }
            Saved saved = sCloud.get(name);
            if (saved == null) {
                if (!createIfMissing) {
                    return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null));
                }
                saved = new Saved();
                saved.lastModified = stamp();
                sCloud.put(name, saved);
            }
            return new PendingResult<>(answer(name, saved));
        }
    }

    public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (sCloud) {
            if (!client.isConnected()) {
                return new PendingResult<>(new CommitSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
            }
            String name = snapshot.getMetadata().getUniqueName();
            Saved saved = sCloud.get(name);
            if (saved == null) {
                saved = new Saved();
                sCloud.put(name, saved);
            }
            byte[] data = snapshot.getSnapshotContents().bytes();
            if (snapshot.mBaseVersion == saved.version) {
                store(saved, data);
            } else {
                // Someone committed since this snapshot was opened: the next open reports the conflict.
                saved.conflictId = UUID.randomUUID().toString();
                saved.conflicting = new Snapshot(new SnapshotMetadata(name, stamp()), data, saved.version);
            }
            return new PendingResult<>(new CommitSnapshotResult(GamesStatusCodes.STATUS_OK));
        }
    }

    /** Leaves the stored saved game as it was; this in-process cloud holds nothing open to release. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }

    /** Stores the chosen snapshot when conflictId is the pending conflict, and answers as a reopen would. */
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot chosen) {
        synchronized (sCloud) {
            if (!client.isConnected()) {
                return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null, null, null));
            }
            String name = chosen.getMetadata().getUniqueName();
            Saved saved = sCloud.get(name);
            if (saved == null) {
                return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null));
            }
            if (conflictId.equals(saved.conflictId)) {
                store(saved, chosen.getSnapshotContents().bytes());
                saved.conflictId = null;
                saved.conflicting = null;
            } else if (saved.conflictId == null) {
                // A stale conflict id: the choice is not applied, the stored one is set against it again.
                return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                        current(name, saved), chosen, conflictId));
            }
            return new PendingResult<>(answer(name, saved));
        }
    }

    /**
     * forceReload is ignored and the list always comes from the in-process map, whereas Play Games
     * uses it to bypass its local cache.
     */
    public PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        synchronized (sCloud) {
            List<SnapshotMetadata> list = new ArrayList<>();
            if (!client.isConnected()) {
                return new PendingResult<>(new LoadSnapshotsResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, list));
            }
            for (Map.Entry<String, Saved> e : sCloud.entrySet()) {
                list.add(new SnapshotMetadata(e.getKey(), e.getValue().lastModified));
            }
            return new PendingResult<>(new LoadSnapshotsResult(GamesStatusCodes.STATUS_OK, list));
        }
    }

    public PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata) {
        synchronized (sCloud) {
            if (!client.isConnected()) {
                return new PendingResult<>(new DeleteSnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED));
            }
            boolean removed = sCloud.remove(metadata.getUniqueName()) != null;
            return new PendingResult<>(new DeleteSnapshotResult(
                    removed ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND));
        }
    }

    private static void store(Saved saved, byte[] data) {
        saved.data = data.clone();
        saved.version++;
        saved.lastModified = stamp();
    }

    private static Snapshot current(String name, Saved saved) {
        return new Snapshot(new SnapshotMetadata(name, saved.lastModified), saved.data, saved.version);
    }

    private static OpenSnapshotResult answer(String name, Saved saved) {
        if (saved.conflictId != null) {
            return new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
                    current(name, saved), saved.conflicting, saved.conflictId);
        }
        return new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, current(name, saved), null, null);
    }

    /** Strictly increasing change times, so two changes never tie. */
    private static long stamp() {
        sClock = Math.max(System.currentTimeMillis(), sClock + 1);
        return sClock;
    }

    static class StatusResult {
        private final Status mStatus;

        StatusResult(int code) { mStatus = new Status(code); }

        public Status getStatus() { return mStatus; }
    }

    public static class OpenSnapshotResult extends StatusResult {
        private final Snapshot mSnapshot;
        private final Snapshot mConflicting;
        private final String mConflictId;

        OpenSnapshotResult(int code, Snapshot snapshot, Snapshot conflicting, String conflictId) {
            super(code);
            mSnapshot = snapshot;
            mConflicting = conflicting;
            mConflictId = conflictId;
        }

        public Snapshot getSnapshot() { return mSnapshot; }

        public Snapshot getConflictingSnapshot() { return mConflicting; }

        public String getConflictId() { return mConflictId; }
    }

    public static class LoadSnapshotsResult extends StatusResult {
        private final SnapshotMetadataBuffer mSnapshots;

        LoadSnapshotsResult(int code, List<SnapshotMetadata> snapshots) {
            super(code);
            mSnapshots = new SnapshotMetadataBuffer(snapshots);
        }

        public SnapshotMetadataBuffer getSnapshots() { return mSnapshots; }
    }

    public static class DeleteSnapshotResult extends StatusResult {
        DeleteSnapshotResult(int code) { super(code); }
    }

    public static class CommitSnapshotResult extends StatusResult {
        CommitSnapshotResult(int code) { super(code); }
    }
}
