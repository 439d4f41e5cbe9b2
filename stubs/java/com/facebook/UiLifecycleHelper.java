/* Stand-in for the Facebook SDK 3 activity helper: tracks one pending dialog call and answers its result. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
    private static final String KEY_PENDING = "facebook_pending_call_request_code";
    private final AppEventsLogger appEventsLogger = new AppEventsLogger();
    private FacebookDialog.PendingCall pendingCall;

    // The sign-in status callback is not used here.
    public UiLifecycleHelper(Activity activity, Object statusCallback) {
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_PENDING)) {
            pendingCall = new FacebookDialog.PendingCall(savedInstanceState.getInt(KEY_PENDING));
        }
    }

    /**
     * Empty in this stub; in the real helper, onResume, onPause and onDestroy manage the active
     * Facebook session and its state-change receiver.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (pendingCall != null) {
            outState.putInt(KEY_PENDING, pendingCall.getRequestCode());
        }
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
        if (pendingCall == null || requestCode != pendingCall.getRequestCode()) {
            return;
        }
        FacebookDialog.PendingCall call = pendingCall;
        pendingCall = null;
        Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (resultCode == Activity.RESULT_OK) {
            callback.onComplete(call, extras);
        } else {
            callback.onError(call, new FacebookException("dialog result code " + resultCode), extras);
        }
    }

    public AppEventsLogger getAppEventsLogger() {
        return appEventsLogger;
    }
}
