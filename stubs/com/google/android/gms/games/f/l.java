package com.google.android.gms.games.f;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' snapshot creator (obfuscated name games.f.l), the first
 * commit's games.f.c.CREATOR. The stand-in keeps snapshots in memory by name and never sends
 * one through a Parcel, so reading one back is not supported.
 */
public final class l implements Parcelable.Creator<c> {
    @Override
    public c createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("stand-in snapshots are not read from parcels");
    }

    @Override
    public c[] newArray(int size) {
        return new c[size];
    }
}
