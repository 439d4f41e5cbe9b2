/* Stand-in for Play services' GoogleApiClient: connects on the main looper once an account is known; the account is kept for the process. */
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static volatile String sAccountName;

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private volatile boolean mConnected;
    private volatile boolean mConnecting;

    /**
     * Built directly here; in Play services GoogleApiClient is not constructed this way but
     * through GoogleApiClient.Builder.
     */
    public GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mContext = context;
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    /** The account picked for sign-in (null forgets it); used by every client of the process. */
    public void setAccountName(String accountName) {
        sAccountName = accountName;
    }

    public String getAccountName() {
        return sAccountName;
    }

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mConnecting) {
                return; // disconnected meanwhile
            }
            mConnecting = false;
            // No connection to Play services is made: the outcome depends only on the
            // gms.available property and on whether an account name was set.
            int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
            if (available != ConnectionResult.SUCCESS) {
                mFailedListener.onConnectionFailed(new ConnectionResult(available, null));
            } else if (sAccountName == null) {
                mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                        AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"},
                                null, null, null, null)));
            } else {
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnected = false;
        mConnecting = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return mConnected;
    }
}
