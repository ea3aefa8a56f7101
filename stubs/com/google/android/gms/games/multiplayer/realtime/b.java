package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play services' RealTimeMessage (obfuscated name realtime.b): the bytes one
 * participant sent another through a stand-in room.
 */
public final class b {
    /**
     * This holds only the bytes, unlike Play services' RealTimeMessage, which also gives the
     * sender's participant id.
     */
    private final byte[] data;

    b(byte[] data) {
        this.data = data;
    }

    /** The message bytes. */
    public byte[] a() {
        return data;
    }
}
