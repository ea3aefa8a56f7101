package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (obfuscated name common.api.a): a token a client builder
 * is handed (c_2.d, drive.a.d); it carries nothing.
 */
public final class a {
}
