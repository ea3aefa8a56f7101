package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services' real-time multiplayer client (obfuscated name realtime.d,
 * reached as c_2.l): keeps rooms in memory in this process, so two clients of the stand-in
 * (common.api.f) play each other.
 *
 * A room waits for its creator, the players it invites and its auto-match minimum. Each invitee
 * gets an invitation (its id is the room id) through the listener their client registered with
 * c_2.j.a(client, listener); b(client, config) joins the room that id names. A caller asking only
 * for auto-match goes into a room that still has an auto-match place open, or else makes one.
 * Every listener call is posted to the main looper: the caller hears a(0, room) (made, or put into
 * an auto-match room) or b(0, room) (joined); once the room holds all its players, each of them is
 * connected and hears c(room), a(room, other participant ids) and c(0, room). Messages go to the
 * other participants' message listeners; leaving removes the participant, the others hear
 * c(room, [its id]), and the leaver's listener a(0, room id).
 */
public final class d {
    /** ReliableMessageSentCallback. */
    public interface a {
        void a(int statusCode, int tokenId, String recipientParticipantId);
    }

    private final Map<String, e> rooms = new HashMap<>();
    private int roomCount;
    private int participantCount;
    private int tokenCount;

    /** Makes a room for config, or for auto-match only, puts the caller into an open one. */
    public synchronized void a(com.google.android.gms.common.api.f client, f config) {
        // Only the minimum is read, so the room waits for exactly that many auto-matched players;
        // Play services also applies the maximum and the exclusive bit mask.
        int autoMatchOpponents = config.autoMatchCriteria == null ? 0 : config.autoMatchCriteria.getInt("min_automatch_players");
        e room = null;
        if (config.invitees.isEmpty() && autoMatchOpponents > 0) {
            for (e open : rooms.values()) {
                if (open.openAutoMatchPlaces > 0) {
                    room = open;
                    break;
                }
            }
        }
        if (room != null) {
            room.openAutoMatchPlaces--;
            seat(room, client, config);
        } else {
            String creatorId = "participant_" + ++participantCount;
            room = new e("room_" + ++roomCount, creatorId, 1 + config.invitees.size() + autoMatchOpponents,
                    autoMatchOpponents);
            rooms.put(room.b(), room);
            com.google.android.gms.games.multiplayer.f creator = seat(room, creatorId, client, config);
            for (String playerId : config.invitees) {
                c_2.j.send(playerId, new a_2(room.b(), creator));
            }
        }
        final e made = room;
        final j listener = config.roomListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(0, made);
            }
        });
        connectIfFull(room);
    }

    /** Joins the room of the invitation config names. */
    public synchronized void b(com.google.android.gms.common.api.f client, f config) {
        final e room = rooms.get(config.invitationId);
        seat(room, client, config);
        final j listener = config.roomListener;
        post(new Runnable() {
            @Override
            public void run() {
                listener.b(0, room);
            }
        });
        connectIfFull(room);
    }

    /** Leaves room roomId; the others hear that the participant left, listener that it is gone. */
    public synchronized void a(com.google.android.gms.common.api.f client, final j listener, final String roomId) {
        final e room = rooms.get(roomId);
        if (room != null) {
            e.Seat leaving = seatOf(room, client);
            if (leaving != null) {
                room.seats.remove(leaving);
                final List<String> left = Collections.singletonList(leaving.participant.i());
                for (e.Seat seat : room.seats) {
                    final h other = seat.config.statusListener;
                    if (other != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                other.c(room, left);
                            }
                        });
                    }
                }
            }
            if (room.seats.isEmpty()) {
                rooms.remove(roomId);
            }
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(0, roomId);
                }
            });
        }
    }

    /** Sends data, unreliably, to everyone else in room roomId. */
    public synchronized void a(com.google.android.gms.common.api.f client, byte[] data, String roomId) {
        e room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        e.Seat from = seatOf(room, client);
        // Every other seat gets the message, in order and never dropped, while Play services may
        // lose or reorder unreliable messages.
        for (e.Seat seat : room.seats) {
            if (seat != from) {
                deliver(seat, data);
            }
        }
    }

    /**
     * Sends data, reliably, to participant recipientId of room roomId; callback (when given)
     * hears status 0 with the returned token.
     */
    public synchronized int a(com.google.android.gms.common.api.f client, final a callback, byte[] data, String roomId,
            final String recipientId) {
        final int token = ++tokenCount;
        e room = rooms.get(roomId);
        if (room != null) {
            for (e.Seat seat : room.seats) {
                if (seat.participant.i().equals(recipientId)) {
                    deliver(seat, data);
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Status 0 is reported even when no room or recipient matched and nothing was
                    // delivered, whereas Play services can report a failed send in this callback.
                    callback.a(0, token, recipientId);
                }
            });
        }
        return token;
    }

    /** The waiting-room screen: an Intent no activity needs to answer. */
    public Intent a(com.google.android.gms.common.api.f client, e room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.stand_in.SHOW_WAITING_ROOM");
    }

    /**
     * The opponent-picking screen: an Intent no activity needs to answer. Its result carries the
     * chosen player ids (c_2.m.a(client) of the other clients) as the string list extra "players".
     */
    public Intent getSelectOpponentsIntent(com.google.android.gms.common.api.f client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.stand_in.SELECT_OPPONENTS");
    }

    private com.google.android.gms.games.multiplayer.f seat(e room, com.google.android.gms.common.api.f client, f config) {
        return seat(room, "participant_" + ++participantCount, client, config);
    }

    private com.google.android.gms.games.multiplayer.f seat(e room, String participantId,
            com.google.android.gms.common.api.f client, f config) {
        // Every participant is seated as joined and stays unconnected until the room is full,
        // while Play services lists invited players as invited until they accept.
        com.google.android.gms.games.multiplayer.f participant = new com.google.android.gms.games.multiplayer.f(
                participantId, c_2.m.a(client), com.google.android.gms.games.multiplayer.f.JOINED, false);
        room.seats.add(new e.Seat(participant, client, config));
        return participant;
    }

    private static e.Seat seatOf(e room, com.google.android.gms.common.api.f client) {
        for (e.Seat seat : room.seats) {
            if (seat.client == client) {
                return seat;
            }
        }
        return null;
    }

    /** Once room holds all its players: connects them and tells each. */
    private void connectIfFull(final e room) {
        if (room.seats.size() < room.size) {
            return;
        }
        for (e.Seat seat : room.seats) {
            com.google.android.gms.games.multiplayer.f p = seat.participant;
            seat.participant = new com.google.android.gms.games.multiplayer.f(p.i(), p.j(), p.b(), true);
        }
        for (e.Seat seat : room.seats) {
            final List<String> peers = new ArrayList<>();
            for (e.Seat other : room.seats) {
                if (other != seat) {
                    peers.add(other.participant.i());
                }
            }
            final h status = seat.config.statusListener;
            final j listener = seat.config.roomListener;
            post(new Runnable() {
                @Override
                public void run() {
                    // Only the connected calls are made here; Play services also reports the room
                    // connecting and peers joining before these.
                    if (status != null) {
                        status.c(room);
                        status.a(room, peers);
                    }
                    listener.c(0, room);
                }
            });
        }
    }

    private static void deliver(e.Seat seat, byte[] data) {
        final c listener = seat.config.messageListener;
        if (listener == null) {
            return;
        }
        final b message = new b(data.clone());
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(message);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
