package com.google.android.gms.a;

import android.os.IBinder;

/**
 * Stand-in for Google Play services' object-wrapper proxy (obfuscated name a.b): the first
 * commit's a.a_2 wraps a binder of another process in it. It only hands that binder back.
 */
final class b implements a {
    private final IBinder binder;

    b(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
