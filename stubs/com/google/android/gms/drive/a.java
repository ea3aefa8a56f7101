package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google Play services' Drive constants (obfuscated name drive.a): the scope and the
 * Api token RXTXChooser hands its client builder. No Drive service stands behind them.
 */
public final class a {
    /**
     * Holds no scope string, unlike Drive's.
     */
    public static final Scope c = new Scope();
    public static final com.google.android.gms.common.api.a d = new com.google.android.gms.common.api.a();

    private a() {
    }
}
