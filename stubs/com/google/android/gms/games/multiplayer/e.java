package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play services' OnInvitationReceivedListener (obfuscated name
 * multiplayer.e), registered through c_2.j.a(client, listener).
 */
public interface e {
    /** An invitation arrived. */
    void a(a_2 invitation);

    /** The invitation with this id was withdrawn (the stand-in never withdraws one). */
    void c(String invitationId);
}
