package com.google.android.gms.games.f;

/**
 * Stand-in for Google Play services' SnapshotMetadataChange (obfuscated name games.f.f), with its
 * empty change a and its builder f.a. The stand-in snapshots keep no metadata, so a change
 * carries nothing.
 */
public final class f {
    /** The empty change. */
    public static final f a = new f();

    private f() {
    }

    /** Builder: the description it is given is dropped. */
    public static final class a {
        public a a(String description) {
            return this;
        }

        public f a() {
            // Every build returns the same empty change.
            return f.a;
        }
    }
}
