package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play services' RealTimeMessageReceivedListener (obfuscated name
 * realtime.c), set on a room config with realtime.f.a.a(c).
 */
public interface c {
    /** A message arrived. */
    void a(b message);
}
