package com.google.android.gms.common.data;

/**
 * Stand-in for Google Play services' Freezable (obfuscated name common.data.c): the first
 * commit's games.f.a extends it; nothing is called through it.
 */
public interface c<T> {
}
