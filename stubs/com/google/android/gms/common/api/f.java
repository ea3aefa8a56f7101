package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleApiClient (obfuscated name common.api.f), with its
 * builder f.a and listeners f.b and f.c. There is no account behind it: e() always connects, at
 * once, and then tells every f.b on the main looper. Each client is a separate player for the
 * stand-in games services (c_2.m.a(client) gives its id), so a test that builds a second client
 * plays a second player.
 */
public class f {
    private final List<b> callbacks;
    private volatile boolean connected;

    f(List<b> callbacks) {
        this.callbacks = callbacks;
    }

    /** Connects; when not yet connected, each f.b then hears a(null) on the main looper. */
    public void e() {
        if (connected) {
            return;
        }
        // Connects at once and never fails, where the real client connects asynchronously and may
        // report failure.
        connected = true;
        Handler main = new Handler(Looper.getMainLooper());
        for (final b callback : callbacks) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(null);
                }
            });
        }
    }

    /** Disconnects. */
    public void g() {
        connected = false;
    }

    /** Whether connected. */
    public boolean j() {
        return connected;
    }

    /** Whether a connection is under way: never, since e() connects at once. */
    public boolean k() {
        // Always false, where the real client reports true while a connection is pending.
        return false;
    }

    /** ConnectionCallbacks. */
    public interface b {
        /** Connected. */
        void a(Bundle connectionHint);

        /** Connection suspended (the stand-in never suspends). */
        void b(int cause);
    }

    /** OnConnectionFailedListener (the stand-in never fails, so never calls it). */
    public interface c {
        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builder: keeps the f.b listeners; Apis, scopes and failure listeners change nothing. */
    public static final class a {
        private final List<b> callbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(b callback) {
            callbacks.add(callback);
            return this;
        }

        public a a(c listener) {
            // The failure listener is dropped, unlike the real builder.
            return this;
        }

        public a a(com.google.android.gms.common.api.a api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        /** Builds the client, not yet connected. */
        public f b() {
            return new f(new ArrayList<>(callbacks));
        }
    }
}
