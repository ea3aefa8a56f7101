package com.google.android.gms.games.multiplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' Invitations client (reached as c_2.j; no caller names its
 * class): keeps each player's invitation listener, so that a stand-in room (realtime.d) can hand
 * an invitation to the player it invites, on the main looper.
 */
public final class Invitations {
    private final Map<String, e> listeners = new HashMap<>();

    /** Registers the listener of the player signed in on client. */
    public synchronized void a(com.google.android.gms.common.api.f client, e listener) {
        listeners.put(com.google.android.gms.games.c_2.m.a(client), listener);
    }

    /** Unregisters the listener of the player signed in on client. */
    public synchronized void a(com.google.android.gms.common.api.f client) {
        listeners.remove(com.google.android.gms.games.c_2.m.a(client));
    }

    /** Hands invitation to playerId's listener; dropped when that player registered none. */
    public synchronized void send(String playerId, final a_2 invitation) {
        final e listener = listeners.get(playerId);
        if (listener == null) {
            // An invitation for a player with no listener is lost, not kept to be fetched later as
            // the real service keeps it.
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(invitation);
            }
        });
    }
}
