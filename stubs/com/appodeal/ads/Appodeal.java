/*
 * Stand-in for the Appodeal ad service: no ad is fetched or drawn. It always has an ad,
 * reports a type loaded one second after its callbacks are set (null clears them), and a shown ad is at once
 * reported shown, (for a rewarded video) finished, and closed. Banners do nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Appodeal {
    public static final int BANNER = 1;
    public static final int BANNER_VIEW = 2;
    public static final int INTERSTITIAL = 3;
    public static final int REWARDED_VIDEO = 4;

    private static final long LOAD_DELAY_MILLIS = 1000;

    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void setRewardedVideoCallbacks(final RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (callbacks != null) {
                    callbacks.onRewardedVideoLoaded(false);
                }
            }
        }, LOAD_DELAY_MILLIS);
    }

    public static void setInterstitialCallbacks(final InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (callbacks != null) {
                    callbacks.onInterstitialLoaded(false);
                }
            }
        }, LOAD_DELAY_MILLIS);
    }

    public static boolean isLoaded(int adType) {
        return true;
    }

    public static boolean show(Activity activity, int adType) {
        if (adType == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            rewardedVideoCallbacks.onRewardedVideoShown();
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        } else if (adType == INTERSTITIAL && interstitialCallbacks != null) {
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        }
        return true;
    }

    public static void setBannerViewId(int bannerViewId) {
    }

    public static void onResume(Activity activity, int adType) {
    }

    public static void destroy(int adType) {
    }
}
