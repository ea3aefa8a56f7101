package com.google.android.gms.games.f;

import android.os.Parcel;

/**
 * Stand-in for Google Play services' frozen SnapshotMetadata (obfuscated name games.f.g): the
 * first commit's games.f.c makes one from the metadata it is given, copying the modification time
 * (0 when given none, as the stand-in snapshots do: they never conflict, which is all the time is
 * read for).
 */
public final class g implements d {
    private final long lastModified;

    public g(d metadata) {
        this.lastModified = metadata == null ? 0L : metadata.j();
    }

    @Override
    public long j() {
        return lastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the time, where the real metadata parcels all of its fields.
        parcel.writeLong(lastModified);
    }
}
