package com.google.android.gms.games.f;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' SnapshotMetadata (obfuscated name games.f.d): what callers
 * read of it is when the snapshot was last modified.
 */
public interface d extends Parcelable {
    /** Last modified, in milliseconds. */
    long j();
}
