package com.google.android.gms.games;

/**
 * Stand-in for Google Play services' Games entry point (obfuscated name games.c_2): the Api and
 * scope tokens for the client builder (d, b), and the in-memory services of this process:
 * achievements g, leaderboards i, invitations j, real-time rooms l, players m, snapshots q.
 */
public final class c_2 {
    public static final com.google.android.gms.common.api.a d = new com.google.android.gms.common.api.a();
    public static final com.google.android.gms.common.api.Scope b = new com.google.android.gms.common.api.Scope();
    /**
     * These in-memory services are shared by every client in the process, unlike the real
     * per-account services.
     */
    public static final com.google.android.gms.games.a.a g = new com.google.android.gms.games.a.InMemoryAchievements();
    public static final com.google.android.gms.games.c.a i = new com.google.android.gms.games.c.InMemoryLeaderboards();
    public static final com.google.android.gms.games.multiplayer.Invitations j = new com.google.android.gms.games.multiplayer.Invitations();
    public static final com.google.android.gms.games.multiplayer.realtime.d l = new com.google.android.gms.games.multiplayer.realtime.d();
    public static final Players m = new Players();
    public static final com.google.android.gms.games.f.i q = new com.google.android.gms.games.f.InMemorySnapshots();

    private c_2() {
    }

    /** Signs out: there is no account, so nothing changes; callers disconnect the client next. */
    public static void b(com.google.android.gms.common.api.f client) {
    }
}
