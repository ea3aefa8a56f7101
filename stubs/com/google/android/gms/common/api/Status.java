package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (obfuscated in the app; callers reach it only as
 * j.b()): a status code, 0 meaning success.
 */
public final class Status {
    private final int code;

    public Status(int code) {
        this.code = code;
    }

    /** Whether the call succeeded. */
    public boolean c() {
        // Negative codes also succeed in real Status.
        return code == 0;
    }

    public int d() {
        return code;
    }
}
