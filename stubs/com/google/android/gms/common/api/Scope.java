package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope (obfuscated in the app; no caller names its class): a
 * token a client builder is handed (c_2.b, drive.a.c); it carries nothing.
 */
public final class Scope {
}
