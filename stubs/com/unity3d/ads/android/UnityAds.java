package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Unity Ads 1.x's static UnityAds. No video is available unless a test makes one
 * ready with setVideoReady(true). With one ready, init reports fetch completed, canShow() is true
 * and show() plays it through the listener once (shown, started, completed not skipped, hidden),
 * after which none is ready. Without one, init reports fetch failed. Listener calls are posted to
 * the main looper.
 */
public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean videoReady;

    private UnityAds() {
    }

    /** For tests: makes a video ready to show (true) or takes it away (false). */
    public static void setVideoReady(boolean ready) {
        videoReady = ready;
    }

    public static void init(Activity activity, String gameId, final IUnityAdsListener newListener) {
        listener = newListener;
        // The fetch result is fixed when init is called and no request is made, unlike Unity Ads,
        // which downloads its ads before reporting.
        final boolean fetched = videoReady;
        post(new Runnable() {
            @Override
            public void run() {
                if (fetched) {
                    newListener.onFetchCompleted();
                } else {
                    newListener.onFetchFailed();
                }
            }
        });
    }

    /**
     * The activity is ignored here, while Unity Ads keeps it as the one it shows ads over.
     */
    public static void changeActivity(Activity activity) {
    }

    public static void setListener(IUnityAdsListener newListener) {
        listener = newListener;
    }

    public static boolean canShow() {
        return videoReady;
    }

    /** Plays the ready video through the listener; does nothing when none is ready. */
    public static void show() {
        if (!videoReady) {
            return;
        }
        videoReady = false;
        final IUnityAdsListener watcher = listener;
        post(new Runnable() {
            @Override
            public void run() {
                watcher.onShow();
                watcher.onVideoStarted();
                watcher.onVideoCompleted("rewardedVideo", false);
                watcher.onHide();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
