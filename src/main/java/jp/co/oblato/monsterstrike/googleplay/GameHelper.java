/*
 * setup must come first; the activity then forwards onStart, onStop and onActivityResult.
 * mConnectOnStart decides whether starts connect, mUserInitiated lets one sign-in override a
 * stored cancel, and mResolving keeps starts and stops off the client while the picker is open.
 */
package jp.co.oblato.monsterstrike.googleplay;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the activity in to Play Games over a GoogleApiClient and tells its listener how it went.
 * A connection that needs an account starts the resolution (account picker) when the user asked
 * for sign-in or has never cancelled one; a cancel is remembered so later starts stay quiet.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    /**
     * onActivityResult ignores every other request code, so the activity must not use this one for
     * its own requests.
     */
    static final int RC_RESOLVE = 9001;
    private static final String TAG = "GameHelper";
    private static final String PREFS = "GameHelper";
    /**
     * Stored in a private preferences file, so a cancel outlives the process until a connect
     * succeeds.
     */
    private static final String KEY_CANCELLED = "signInCancelled";

    private final Activity mActivity;
    private final int mRequestedClients;
    private GoogleApiClient mClient;
    private GameHelperListener mListener;
    /**
     * True at first so the first start connects; signOut clears it and beginUserInitiatedSignIn
     * sets it again.
     */
    private boolean mConnectOnStart = true;
    private boolean mUserInitiated;
    /**
     * The resolution activity may stop this one; while this is set, onStop skips disconnect and
     * onStart skips connect, so the pending sign-in is kept.
     */
    private boolean mResolving;

    public GameHelper(Activity activity, int requestedClients) {
        mActivity = activity;
        mRequestedClients = requestedClients;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
        mClient = new GoogleApiClient(mActivity, this, this);
    }

    public GoogleApiClient getApiClient() {
        return mClient;
    }

    public boolean isSignedIn() {
        return mClient != null && mClient.isConnected();
    }

    public boolean shouldAutoSignIn() {
        return !isSignedIn() && !prefs().getBoolean(KEY_CANCELLED, false);
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void onStart(Activity activity) {
        if (mConnectOnStart && !mResolving) {
            connect();
        }
    }

    public void onStop() {
        if (!mResolving) {
            mClient.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            mListener.onSignInSucceeded();
            return;
        }
        mUserInitiated = true;
        mConnectOnStart = true;
        connect();
    }

    /** Forgets the chosen account, so the next sign-in asks for one again; starts stop connecting. */
    public void signOut() {
        mConnectOnStart = false;
        mClient.setAccountName(null);
        mClient.disconnect();
    }

    public void disconnect() {
        mClient.disconnect();
    }

    public void reconnectClient() {
        Log.d(TAG, "reconnecting (clients " + mRequestedClients + ")");
        mClient.reconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // Cleared first, so whatever the outcome, later starts and stops manage the client again.
        mResolving = false;
        // An OK result counts only with an account name; connect then retries, and its outcome
        // comes back through onConnected or onConnectionFailed.
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) != null) {
            mClient.setAccountName(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
            connect();
            return;
        }
        // Only an explicit cancel is stored; an OK without an account reports failure but leaves
        // automatic resolution allowed.
        if (resultCode == Activity.RESULT_CANCELED) {
            prefs().edit().putBoolean(KEY_CANCELLED, true).apply();
        }
        signInFailed();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Forgetting the cancel lets a later failed automatic connect open the picker again.
        mUserInitiated = false;
        prefs().edit().remove(KEY_CANCELLED).apply();
        mListener.onSignInSucceeded();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Example: after a cancel, a start-up connect fails straight into onSignInFailed, while
        // beginUserInitiatedSignIn sets mUserInitiated and shows the picker again.
        boolean mayResolve = mUserInitiated || !prefs().getBoolean(KEY_CANCELLED, false);
        if (result.hasResolution() && mayResolve && !mResolving) {
            mResolving = true;
            result.startResolutionForResult(mActivity, RC_RESOLVE);
            return;
        }
        // A failure while a resolution is pending is ignored; its result arrives through
        // onActivityResult.
        if (!mResolving) {
            signInFailed();
        }
    }

    private void connect() {
        Log.d(TAG, "connecting (clients " + mRequestedClients + ")");
        mClient.connect();
    }

    private void signInFailed() {
        mUserInitiated = false;
        mListener.onSignInFailed();
    }

    private SharedPreferences prefs() {
        return mActivity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
