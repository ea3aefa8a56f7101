package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (obfuscated name common.f): it has no
 * built-in error dialogs, so callers show their own message.
 */
public final class f {
    private f() {
    }

    public static Dialog a(int errorCode, Activity activity, int requestCode) {
        // Always null, where the real helper builds dialogs.
        return null;
    }
}
