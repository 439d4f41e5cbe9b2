/* Stand-in for Play Games' SnapshotMetadataBuffer: the listed saved games. */
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> mItems;

    SnapshotMetadataBuffer(List<SnapshotMetadata> items) { mItems = items; }

    public int getCount() { return mItems.size(); }

    /**
     * This only empties the list, so metadata already taken from it stays usable, whereas the
     * library invalidates it.
     */
    public void release() { mItems.clear(); }

    @Override public Iterator<SnapshotMetadata> iterator() { return mItems.iterator(); }
}
