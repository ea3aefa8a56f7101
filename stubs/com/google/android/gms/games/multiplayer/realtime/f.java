package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' RoomConfig (obfuscated name realtime.f), with its builder f.a
 * (made by f.a(listener)) and its auto-match criteria (f.a(min, max, mask)): what the stand-in
 * real-time service (realtime.d) reads to make or join a room.
 */
public final class f {
    final j roomListener;
    final h statusListener;
    final c messageListener;
    final String invitationId;
    final ArrayList<String> invitees;
    final Bundle autoMatchCriteria;

    private f(a builder) {
        roomListener = builder.roomListener;
        statusListener = builder.statusListener;
        messageListener = builder.messageListener;
        invitationId = builder.invitationId;
        invitees = builder.invitees;
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    /** A builder whose room events go to listener. */
    public static a a(j listener) {
        return new a(listener);
    }

    /**
     * Auto-match criteria. Only the minimum is read: the room waits for that many auto-matched
     * opponents.
     */
    public static Bundle a(int minOpponents, int maxOpponents, long exclusiveBitMask) {
        // The maximum and the bit mask are dropped, whereas Play services stores all three values
        // in the criteria.
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minOpponents);
        return criteria;
    }

    public static final class a {
        private final j roomListener;
        private h statusListener;
        private c messageListener;
        private String invitationId;
        private final ArrayList<String> invitees = new ArrayList<>();
        private Bundle autoMatchCriteria;

        a(j roomListener) {
            this.roomListener = roomListener;
        }

        /** Where messages for this player go. */
        public a a(c listener) {
            messageListener = listener;
            return this;
        }

        /** Where room status events go. */
        public a a(h listener) {
            statusListener = listener;
            return this;
        }

        /** The invitation whose room is joined (realtime.d.b). */
        public a a(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        /** Players (by player id) to invite. */
        public a a(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        /** Auto-match criteria, from f.a(min, max, mask). */
        public a a(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }
}
