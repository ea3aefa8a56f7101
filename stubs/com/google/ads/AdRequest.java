package com.google.ads;

/**
 * Stand-in for the legacy Google Ads AdRequest: only its Gender enum is used.
 */
public final class AdRequest {
    /**
     * Private here, while the real class can be constructed.
     */
    private AdRequest() {
    }

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }
}
