package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ResultCallback (obfuscated name common.api.k): hears a
 * pending result on the main looper.
 */
public interface k<R> {
    void a(R result);
}
