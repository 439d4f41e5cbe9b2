/* Stand-in for the Facebook SDK 3 feed dialog: a plain Share/Cancel dialog showing the link and description. */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;

import java.util.UUID;

public class WebDialog extends AlertDialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /**
     * The real feed dialog loads Facebook's page in a WebView, but this one never contacts
     * Facebook, and appId only reaches the log.
     */
    private WebDialog(Context context, final String appId, final Bundle params, final OnCompleteListener listener) {
        super(context);
        final String link = params.getString("link");
        setMessage(link + "\n" + params.getString("description"));
        setButton(BUTTON_POSITIVE, "Share", (dialog, which) -> {
            Bundle values = new Bundle();
            // The post id is a random UUID here, not an id Facebook gave to a real post.
            values.putString("post_id", UUID.randomUUID().toString());
            Log.i("Facebook", "feed appId=" + appId + " link=" + link + " post_id=" + values.getString("post_id"));
            listener.onComplete(values, null);
        });
        // Cancel and back both end in the cancel listener, so the answer is given once.
        setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> cancel());
        setOnCancelListener(dialog -> listener.onComplete(new Bundle(), new FacebookOperationCanceledException()));
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final String appId;
        private final Bundle params;
        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, String appId, Bundle params) {
            this.context = context;
            this.appId = appId;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, appId, params, listener);
        }
    }
}
