package com.google.android.gms.games.internal;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' games parcelable base (obfuscated name games.internal.h):
 * the first commit's games.f.c extends it and writes itself; this adds describeContents.
 */
public abstract class h implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
