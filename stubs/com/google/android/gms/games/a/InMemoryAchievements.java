package com.google.android.gms.games.a;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' achievements client (the first commit's games.a.a, reached as
 * c_2.g): keeps in memory which achievements were revealed and unlocked and how many steps each
 * was incremented by, for this process.
 */
public final class InMemoryAchievements implements a {
    private final Set<String> revealed = new HashSet<>();
    private final Set<String> unlocked = new HashSet<>();
    private final Map<String, Integer> steps = new HashMap<>();

    /** The achievements screen, carrying what it holds: an Intent no activity needs to answer. */
    @Override
    public synchronized Intent a(com.google.android.gms.common.api.f client) {
        return new Intent("com.google.android.gms.games.stand_in.SHOW_ACHIEVEMENTS")
                .putExtra("revealed", new HashSet<>(revealed)).putExtra("unlocked", new HashSet<>(unlocked))
                .putExtra("steps", new HashMap<>(steps));
    }

    /** Reveals id. */
    @Override
    public synchronized void a(com.google.android.gms.common.api.f client, String id) {
        revealed.add(id);
    }

    /** Increments id by count steps. */
    @Override
    public synchronized void a(com.google.android.gms.common.api.f client, String id, int count) {
        Integer old = steps.get(id);
        // Steps only add up here. Reaching the total does not unlock, as it does in the real
        // client.
        steps.put(id, (old == null ? 0 : old) + count);
    }

    /** Unlocks id. */
    @Override
    public synchronized void b(com.google.android.gms.common.api.f client, String id) {
        // Unlocking does not also reveal here, unlike the real client.
        unlocked.add(id);
    }
}
