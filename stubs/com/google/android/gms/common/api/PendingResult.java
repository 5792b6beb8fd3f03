/*
 * Stand-in for Google Play services (com.google.android.gms, not served here). The stand-in has
 * its result at once, so a callback gets it when it is set.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R extends Result> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
