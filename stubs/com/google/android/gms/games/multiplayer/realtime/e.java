package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play services' Room (obfuscated name realtime.e): one room of the stand-in
 * real-time service (realtime.d), shared by everyone in it and kept up to date as players join
 * and leave.
 */
public final class e {
    private final String roomId;
    private final String creatorId;
    /** How many players the room waits for. */
    final int size;
    /** Places left for auto-matched players. */
    int openAutoMatchPlaces;
    final List<Seat> seats = new CopyOnWriteArrayList<>();

    e(String roomId, String creatorId, int size, int openAutoMatchPlaces) {
        this.roomId = roomId;
        this.creatorId = creatorId;
        this.size = size;
        this.openAutoMatchPlaces = openAutoMatchPlaces;
    }

    /** Room id. */
    public String b() {
        return roomId;
    }

    /** Participant id of the creator. */
    public String c() {
        return creatorId;
    }

    /** The participants, in the order they came in (a new list each time). */
    public ArrayList<com.google.android.gms.games.multiplayer.f> i() {
        // The seats are live, so a room kept from an earlier callback shows players who joined or
        // left later, unlike Play services, where each callback hands over its own room.
        ArrayList<com.google.android.gms.games.multiplayer.f> participants = new ArrayList<>();
        for (Seat seat : seats) {
            participants.add(seat.participant);
        }
        return participants;
    }

    /** The participant id of playerId, or null when that player is not in the room. */
    public String a(String playerId) {
        for (Seat seat : seats) {
            if (seat.participant.j().equals(playerId)) {
                return seat.participant.i();
            }
        }
        return null;
    }

    /** One player in the room: the participant, its client and the config it came in with. */
    static final class Seat {
        volatile com.google.android.gms.games.multiplayer.f participant;
        final com.google.android.gms.common.api.f client;
        final f config;

        Seat(com.google.android.gms.games.multiplayer.f participant, com.google.android.gms.common.api.f client, f config) {
            this.participant = participant;
            this.client = client;
            this.config = config;
        }
    }
}
