/* Stand-in for the Facebook SDK 3 error reported when the user cancels. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException() {
        super("canceled by the user");
    }
}
