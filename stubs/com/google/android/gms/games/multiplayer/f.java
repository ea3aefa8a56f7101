package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play services' Participant (obfuscated name multiplayer.f): one player's
 * place in a stand-in room, as it stood when the room last changed (the room replaces it rather
 * than change it).
 */
public final class f {
    /** Status of a participant who joined the room. */
    public static final int JOINED = 2;

    private final String participantId;
    private final String playerId;
    private final int status;
    private final boolean connected;

    public f(String participantId, String playerId, int status, boolean connected) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.status = status;
        this.connected = connected;
    }

    /** Status: 2 = joined. */
    public int b() {
        return status;
    }

    /** Whether connected to the room. */
    public boolean e() {
        return connected;
    }

    /** Display name: the player's id, as the stand-in players have no other name. */
    public String f() {
        return playerId;
    }

    /** Participant id, unique in this process. */
    public String i() {
        return participantId;
    }

    /** The player (the stand-in gives the player's id). */
    public String j() {
        return playerId;
    }

    @Override
    public String toString() {
        return participantId + "(" + playerId + ")";
    }
}
