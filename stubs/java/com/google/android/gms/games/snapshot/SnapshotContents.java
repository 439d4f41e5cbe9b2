/* Stand-in for Play Games' SnapshotContents: the bytes of an open saved game. */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    private byte[] mData;

    SnapshotContents(byte[] data) { mData = data.clone(); }

    public byte[] readFully() throws IOException { return mData.clone(); }

    public boolean writeBytes(byte[] data) {
        mData = data.clone();
        return true;
    }

    byte[] bytes() { return mData; }
}
