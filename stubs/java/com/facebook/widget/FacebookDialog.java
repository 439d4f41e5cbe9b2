/* Stand-in for the Facebook SDK 3 native dialogs: the message dialog hands the link to the installed Messenger app. */
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final int REQUEST_CODE = 0xFB01;
    private final Activity activity;
    private final String link;

    private FacebookDialog(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    public PendingCall present() {
        // Sends the link to Messenger as a plain text share; the real dialog sends Facebook's
        // native dialog protocol intent instead.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(MESSENGER_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, link);
        PendingCall call = new PendingCall(REQUEST_CODE);
        activity.startActivityForResult(intent, call.getRequestCode());
        return call;
    }

    public static class PendingCall {
        private final int requestCode;

        public PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    public static class MessageDialogBuilder {
        private final Activity activity;
        private String link;

        public MessageDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public MessageDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        /**
         * Only checks that Messenger is installed; the real builder also checks that the installed
         * version supports the message dialog.
         */
        public boolean canPresent() {
            try {
                activity.getPackageManager().getPackageInfo(MESSENGER_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, link);
        }
    }
}
