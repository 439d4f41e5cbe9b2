/* Stand-in for Play services' operation Status: a status code, 0 meaning success. */
package com.google.android.gms.common.api;

public final class Status {
    private final int mCode;

    public Status(int code) { mCode = code; }

    public int getStatusCode() { return mCode; }

    public boolean isSuccess() { return mCode == 0; }
}
