package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' safe-parcel writer (obfuscated name internal.qc), as the
 * first commit's games.f.c calls it: values are written one after another, with no header and no
 * field ids.
 */
public final class qc {
    private qc() {
    }

    /** Starts an object; returns where it starts. */
    public static int a(Parcel parcel) {
        return parcel.dataPosition();
    }

    /** Writes one value; the field id is not written. */
    public static void a(Parcel parcel, int fieldId, Parcelable value, int flags, boolean writeNull) {
        // writeNull is ignored, and writeParcelable puts the class name ahead of the value, which
        // the safe-parcel writer does not write.
        parcel.writeParcelable(value, flags);
    }

    /** Ends the object started at start: nothing to fill in. */
    public static void a(Parcel parcel, int start) {
    }
}
