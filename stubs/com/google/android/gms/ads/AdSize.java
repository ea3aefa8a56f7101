package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner sizes: the two the game asks for, carrying nothing.
 */
public final class AdSize {
    /**
     * These carry no width or height, unlike the real sizes.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
