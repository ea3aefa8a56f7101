package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play services' RoomUpdateListener (obfuscated name realtime.j), given to
 * realtime.f.a(j) when a room config is built.
 */
public interface j {
    /** The room asked for was made (for auto-match: the caller is in a room). */
    void a(int statusCode, e room);

    /** The room of an invitation was joined. */
    void b(int statusCode, e room);

    /** The room holds all its players and they are connected. */
    void c(int statusCode, e room);

    /** The room was left. */
    void a(int statusCode, String roomId);
}
