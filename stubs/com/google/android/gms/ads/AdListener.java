package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad listener. The stand-in AdView never calls it.
 */
public abstract class AdListener {
    /**
     * Only two of the real listener's callbacks exist here.
     */
    public void onAdLoaded() {
    }

    public void onAdLeftApplication() {
    }
}
