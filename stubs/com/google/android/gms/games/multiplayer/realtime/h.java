package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/**
 * Stand-in for Google Play services' RoomStatusUpdateListener (obfuscated name realtime.h), set on
 * a room config with realtime.f.a.a(h). The stand-in rooms call c(room), a(room, peers) and
 * c(room, peers); the rest are for the callers to implement.
 */
public interface h {
    /** Connecting to the room. */
    void f(e room);

    /** Looking for auto-matched players. */
    void e(e room);

    /** Peers were invited. */
    void e(e room, List<String> participantIds);

    /** Peers declined. */
    void d(e room, List<String> participantIds);

    /** Peers joined. */
    void f(e room, List<String> participantIds);

    /** Peers left. */
    void c(e room, List<String> participantIds);

    /** This player is connected to the room. */
    void c(e room);

    /** This player is disconnected from the room. */
    void d(e room);

    /** Peers are connected. */
    void a(e room, List<String> participantIds);

    /** Peers are disconnected. */
    void b(e room, List<String> participantIds);

    /** Direct connection to a peer made. */
    void a(String participantId);

    /** Direct connection to a peer lost. */
    void b(String participantId);
}
