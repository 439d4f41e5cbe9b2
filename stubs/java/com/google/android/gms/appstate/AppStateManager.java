/* Stand-in for Play services' AppState API: in-process cloud slots with a version each; an update from a client that has not seen the stored version is answered with a conflict. */
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class AppStateManager {
    private static final int STATUS_OK = 0;
    private static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    private static final int STATUS_STATE_KEY_NOT_FOUND = 2002;

    private static final class Slot {
        byte[] data;
        int version;
    }

    /**
     * Held in static memory, so data lasts only as long as the process, and every client shares
     * the same slots whatever account it uses; the real service keeps state on Google's servers
     * for each player.
     */
    private static final Map<Integer, Slot> sSlots = new HashMap<>();
    /** The slot version each client (device) last saw. */
    private static final Map<GoogleApiClient, Map<Integer, Integer>> sSeen = new WeakHashMap<>();

    public static synchronized PendingResult<StateResult> load(GoogleApiClient client, int stateKey) {
        if (!client.isConnected()) {
            return loaded(STATUS_CLIENT_RECONNECT_REQUIRED, stateKey, null);
        }
        Slot slot = slot(stateKey);
        seen(client).put(stateKey, slot.version);
        if (slot.data == null) {
            return loaded(STATUS_STATE_KEY_NOT_FOUND, stateKey, null);
        }
        return loaded(STATUS_OK, stateKey, slot.data.clone());
    }

    public static synchronized PendingResult<StateResult> updateImmediate(GoogleApiClient client, int stateKey, byte[] data) {
        if (!client.isConnected()) {
            return loaded(STATUS_CLIENT_RECONNECT_REQUIRED, stateKey, null);
        }
        Slot slot = slot(stateKey);
        Integer seen = seen(client).get(stateKey);
        if ((seen == null ? 0 : seen) < slot.version) {
            return conflict(slot, stateKey, data);
        }
        return store(client, slot, stateKey, data);
    }

    public static synchronized PendingResult<StateResult> resolve(GoogleApiClient client, int stateKey, String resolvedVersion, byte[] resolvedData) {
        if (!client.isConnected()) {
            return loaded(STATUS_CLIENT_RECONNECT_REQUIRED, stateKey, null);
        }
        Slot slot = slot(stateKey);
        if (!Integer.toString(slot.version).equals(resolvedVersion)) {
            return conflict(slot, stateKey, resolvedData);
        }
        return store(client, slot, stateKey, resolvedData);
    }

    private static Slot slot(int stateKey) {
        Slot slot = sSlots.get(stateKey);
        if (slot == null) {
            slot = new Slot();
            sSlots.put(stateKey, slot);
        }
        return slot;
    }

    private static Map<Integer, Integer> seen(GoogleApiClient client) {
        Map<Integer, Integer> seen = sSeen.get(client);
        if (seen == null) {
            seen = new HashMap<>();
            sSeen.put(client, seen);
        }
        return seen;
    }

    private static PendingResult<StateResult> store(GoogleApiClient client, Slot slot, int stateKey, byte[] data) {
        slot.data = data.clone();
        slot.version++;
        seen(client).put(stateKey, slot.version);
        return loaded(STATUS_OK, stateKey, data);
    }

    private static PendingResult<StateResult> loaded(int code, int stateKey, byte[] data) {
        // Every result is complete when returned, and no server round trip happens.
        return new PendingResult<>(new StateResult(new StateLoadedResult(code, stateKey, data), null));
    }

    private static PendingResult<StateResult> conflict(Slot slot, int stateKey, byte[] localData) {
        return new PendingResult<>(new StateResult(null, new StateConflictResult(stateKey,
                Integer.toString(slot.version), localData, slot.data == null ? null : slot.data.clone())));
    }

    public static final class StateResult {
        private final StateLoadedResult mLoaded;
        private final StateConflictResult mConflict;

        StateResult(StateLoadedResult loaded, StateConflictResult conflict) {
            mLoaded = loaded;
            mConflict = conflict;
        }

        public StateLoadedResult getLoadedResult() { return mLoaded; }

        public StateConflictResult getConflictResult() { return mConflict; }
    }

    public static final class StateLoadedResult {
        private final Status mStatus;
        private final int mStateKey;
        private final byte[] mLocalData;

        StateLoadedResult(int code, int stateKey, byte[] localData) {
            mStatus = new Status(code);
            mStateKey = stateKey;
            mLocalData = localData;
        }

        public Status getStatus() { return mStatus; }

        public int getStateKey() { return mStateKey; }

        public byte[] getLocalData() { return mLocalData; }
    }

    public static final class StateConflictResult {
        private final int mStateKey;
        private final String mResolvedVersion;
        private final byte[] mLocalData;
        private final byte[] mServerData;

        StateConflictResult(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
            mStateKey = stateKey;
            mResolvedVersion = resolvedVersion;
            mLocalData = localData;
            mServerData = serverData;
        }

        public int getStateKey() { return mStateKey; }

        public String getResolvedVersion() { return mResolvedVersion; }

        public byte[] getLocalData() { return mLocalData; }

        public byte[] getServerData() { return mServerData; }
    }
}
