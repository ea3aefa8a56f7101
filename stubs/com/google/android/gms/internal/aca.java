package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for Google Play services' binder base (obfuscated name internal.aca): a Binder that is
 * its own interface, which the first commit's a.a_2 extends.
 */
public class aca extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
