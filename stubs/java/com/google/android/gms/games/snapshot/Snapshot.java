/* Stand-in for Play Games' Snapshot: an opened saved game, remembering the stored version it was opened at. */
package com.google.android.gms.games.snapshot;

public class Snapshot {
    private final SnapshotMetadata mMetadata;
    private final SnapshotContents mContents;
    final int mBaseVersion;

    Snapshot(SnapshotMetadata metadata, byte[] data, int baseVersion) {
        mMetadata = metadata;
        mContents = new SnapshotContents(data);
        mBaseVersion = baseVersion;
    }

    public SnapshotMetadata getMetadata() { return mMetadata; }

    public SnapshotContents getSnapshotContents() { return mContents; }
}
