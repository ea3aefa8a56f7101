package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult (obfuscated name common.a_2): a failed
 * connection with its error code. The stand-in sign-in never fails, so only a test makes one, to
 * drive RXTXChooser's failure path; it never has a resolution.
 */
public final class a_2 {
    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether a resolution activity exists: never. */
    public boolean a() {
        // Always false here, so no resolution is ever started.
        return false;
    }

    /** Starts the resolution: there is none, so nothing starts. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    public int c() {
        return errorCode;
    }
}
