package com.google.android.gms.games;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Google Play services' Players client (reached as c_2.m; no caller names its
 * class): each client is one player, and a(client) gives its id, "player_1", "player_2", ... in
 * the order clients are first asked about.
 */
public final class Players {
    private final Map<com.google.android.gms.common.api.f, String> ids = new WeakHashMap<>();
    private int count;

    /** The id of the player signed in on client. */
    public synchronized String a(com.google.android.gms.common.api.f client) {
        String id = ids.get(client);
        if (id == null) {
            // Ids are made up per client here, not read from an account.
            id = "player_" + ++count;
            ids.put(client, id);
        }
        return id;
    }
}
