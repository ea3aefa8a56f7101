package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Releasable (obfuscated name common.api.i): results that hold
 * buffers are marked with it; no caller releases anything, so it declares nothing.
 */
public interface i {
}
