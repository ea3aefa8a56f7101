package com.google.android.gms.games.f;

import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' snapshots client (the first commit's games.f.i, reached as
 * c_2.q): keeps the bytes saved under each name in memory, for this process. Opening a name gives
 * a snapshot (the first commit's games.f.c) whose contents hold what was last committed under it,
 * or nothing yet; committing a snapshot stores its contents under its name and closes them. Every
 * answer has status 0, and there are never conflicts.
 *
 * Inside this class the names a, b and c mean i's nested result interfaces, so the package's own
 * a and c are written out in full.
 */
public final class InMemorySnapshots implements i {
    private static final Status SUCCESS = new Status(0);

    private final Map<String, byte[]> saved = new HashMap<>();

    /** Commits data: stores its bytes under its name. */
    @Override
    public synchronized com.google.android.gms.common.api.g<i.a> a(com.google.android.gms.common.api.f client,
            com.google.android.gms.games.f.a data, f details) {
        j contents = (j) data.c();
        // The details change is ignored, where the real client applies it.
        saved.put(contents.name, contents.d());
        contents.b();
        return new com.google.android.gms.common.api.g<i.a>(new i.a() {
            @Override
            public Status b() {
                return SUCCESS;
            }
        });
    }

    /** Resolves a conflict (the stand-in never reports one) by keeping data. */
    @Override
    public com.google.android.gms.common.api.g<i.c> a(com.google.android.gms.common.api.f client, String conflictId,
            com.google.android.gms.games.f.a data) {
        return new com.google.android.gms.common.api.g<i.c>(opened(data));
    }

    /** Opens the snapshot saved under name; one is made when none is saved yet. */
    @Override
    public synchronized com.google.android.gms.common.api.g<i.c> a(com.google.android.gms.common.api.f client,
            String name, boolean createIfMissing) {
        byte[] bytes = saved.get(name);
        // createIfMissing is ignored: a missing name always opens empty, where the real client
        // fails it when the flag is false.
        j contents = new j(name, bytes == null ? new byte[0] : bytes);
        return new com.google.android.gms.common.api.g<i.c>(opened(new com.google.android.gms.games.f.c(null, contents)));
    }

    private static i.c opened(final com.google.android.gms.games.f.a snapshot) {
        return new i.c() {
            @Override
            public Status b() {
                return SUCCESS;
            }

            @Override
            public com.google.android.gms.games.f.a c() {
                return snapshot;
            }

            /** No conflict, so no conflict id. */
            @Override
            public String d() {
                return null;
            }

            /** No conflict, so no conflicting snapshot. */
            @Override
            public com.google.android.gms.games.f.a e() {
                return null;
            }
        };
    }
}
