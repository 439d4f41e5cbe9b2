/*
 * Creates its GameHelper in onCreate with the client mask fixed at construction, then forwards
 * start, stop and activity results so the helper connects and disconnects with the activity. The
 * public sign-in methods pass straight to that helper, so they need onCreate to have run first,
 * since mHelper is null until then.
 */
package jp.co.oblato.monsterstrike;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import jp.co.oblato.monsterstrike.googleplay.GameHelper;

/**
 * Activity base that owns the Play Games sign-in helper and hands it the lifecycle and activity
 * results. Subclasses hear the sign-in outcome through onSignInSucceeded/onSignInFailed.
 */
public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {

    protected GameHelper mHelper;
    private final int mRequestedClients;

    /** requestedClients is a mask of Play Games clients (15 asks for every one). */
    protected BaseGameActivity(int requestedClients) {
        mRequestedClients = requestedClients;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup must follow at once: it registers this activity as listener and creates the client
        // that onStart and onStop use.
        mHelper = new GameHelper(this, mRequestedClients);
        mHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are forwarded; the helper acts only on its resolve code (9001), so
        // subclasses can use other codes for themselves.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    public GoogleApiClient getApiClient() {
        return mHelper.getApiClient();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void reconnectClient() {
        mHelper.reconnectClient();
    }

    /**
     * Builds and shows a new dialog on each call; its OK button only dismisses.
     */
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create()
                .show();
    }

    @Override
    public abstract void onSignInFailed();

    @Override
    public abstract void onSignInSucceeded();
}
