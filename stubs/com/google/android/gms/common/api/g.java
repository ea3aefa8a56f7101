package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Play services' PendingResult (obfuscated name common.api.g). The stand-in
 * services answer at once, so the result is already here: a() returns it, and a(callback) hands
 * it to the callback on the main looper.
 */
public final class g<R> {
    private final R result;

    public g(R result) {
        this.result = result;
    }

    /** Waits for the result. */
    public R a() {
        // Returns at once, where the real await blocks until the result arrives.
        return result;
    }

    /** Calls back with the result on the main looper. */
    public void a(final k<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(result);
            }
        });
    }
}
