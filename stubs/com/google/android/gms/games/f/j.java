package com.google.android.gms.games.f;

import android.os.Parcel;

/**
 * Stand-in for Google Play services' SnapshotContents (obfuscated name games.f.j): the bytes of
 * the snapshot saved under name, held in memory. InMemorySnapshots reads name and the bytes when
 * the snapshot is committed.
 */
public final class j implements b {
    final String name;
    private byte[] bytes;
    private boolean closed;

    j(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    /** No Drive contents stand behind the bytes. */
    @Override
    public com.google.android.gms.drive.d a() {
        return null;
    }

    /** Replaces the bytes. */
    @Override
    public synchronized boolean a(byte[] data) {
        // Works even after b(), where the real contents refuse writes once closed.
        bytes = data.clone();
        return true;
    }

    /** Closes the contents. */
    @Override
    public synchronized void b() {
        closed = true;
    }

    /** Whether closed. */
    @Override
    public synchronized boolean c() {
        return closed;
    }

    /** Reads the bytes. */
    @Override
    public synchronized byte[] d() {
        return bytes.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(bytes);
    }
}
