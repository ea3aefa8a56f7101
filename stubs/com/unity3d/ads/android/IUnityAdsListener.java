package com.unity3d.ads.android;

/**
 * Stand-in for Unity Ads 1.x's listener: hears the stand-in UnityAds on the main looper.
 */
public interface IUnityAdsListener {
    void onHide();

    void onShow();

    void onVideoStarted();

    /** A video ended; skipped says whether it was cut short (the stand-in never is). */
    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
