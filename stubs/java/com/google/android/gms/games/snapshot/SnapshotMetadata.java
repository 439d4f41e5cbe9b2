/* Stand-in for Play Games' SnapshotMetadata: a saved game's name and last change time. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String mUniqueName;
    private final long mLastModified;

    SnapshotMetadata(String uniqueName, long lastModified) {
        mUniqueName = uniqueName;
        mLastModified = lastModified;
    }

    public String getUniqueName() { return mUniqueName; }

    public long getLastModifiedTimestamp() { return mLastModified; }

    /** A copy that stays valid after its buffer is released. */
    public SnapshotMetadata freeze() { return new SnapshotMetadata(mUniqueName, mLastModified); }
}
