package com.google.android.gms.games.c;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' leaderboards client (the first commit's games.c.a, reached as
 * c_2.i): keeps in memory the best (highest) score submitted to each board, for this process.
 */
public final class InMemoryLeaderboards implements a {
    private final Map<String, Long> best = new HashMap<>();

    /** The screen of board id, carrying its best score: an Intent no activity needs to answer. */
    @Override
    public synchronized Intent a(com.google.android.gms.common.api.f client, String id) {
        return new Intent("com.google.android.gms.games.stand_in.SHOW_LEADERBOARD").putExtra("best", best.get(id));
    }

    /** Submits score to board id. */
    @Override
    public synchronized void a(com.google.android.gms.common.api.f client, String id, long score) {
        Long old = best.get(id);
        // Higher always wins here, where real boards may rank lower scores first.
        if (old == null || score > old) {
            best.put(id, score);
        }
    }
}
