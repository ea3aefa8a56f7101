package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' Objects helper (obfuscated name common.internal.z), as the
 * first commit's games.f.c calls it: null-safe equality and a toString builder.
 */
public final class z {
    private z() {
    }

    public static boolean a(Object x, Object y) {
        return x == null ? y == null : x.equals(y);
    }

    public static a a(Object object) {
        return new a(object);
    }

    /** Builds "Name{key=value, key=value}". */
    public static final class a {
        private final StringBuilder text;
        private boolean first = true;

        a(Object object) {
            text = new StringBuilder(object.getClass().getSimpleName()).append('{');
        }

        public a a(String name, Object value) {
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text + "}";
        }
    }
}
