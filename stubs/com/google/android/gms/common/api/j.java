package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result (obfuscated name common.api.j): a result and its
 * status.
 */
public interface j {
    Status b();
}
