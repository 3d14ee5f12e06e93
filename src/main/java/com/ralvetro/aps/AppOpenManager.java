/*
 * Shows a full-screen app open ad each time the app process as a whole comes to the foreground,
 * and loads a new ad whenever none is held. The constructor registers the instance for two kinds
 * of events. Per-activity callbacks keep currentActivity pointing at the activity that was last
 * started or resumed. The process lifecycle's ON_START calls onStart, which runs
 * showAdIfAvailable. That method shows the held ad over currentActivity, or else calls fetchAd.
 * Dismissal or a show failure drops the ad and fetches the next one. isAdShowing is static, so
 * every instance shares it.
 */
package com.ralvetro.aps;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Holds the loaded ad, and null means there is nothing to show. The load callback sets it, and
     * it is cleared after a dismissal or a failed show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Appliction application;
    private Activity currentActivity;

    /**
     * Set only once the ad is actually on screen and cleared on dismissal, so a further ON_START
     * while it is up does not show a second ad.
     */
    private static boolean isAdShowing = false;

    public AppOpenManager(Appliction application) {
        this.application = application;
        // These callbacks keep currentActivity current, which gives show() an activity to draw
        // over.
        this.application.registerActivityLifecycleCallbacks(this);
        // Process-level ON_START fires when the app as a whole enters the foreground, not on every
        // switch between its activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }



    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Loads an app open ad if none is available yet.
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // On success the ad is stored for the next ON_START. A failed load leaves appOpenAd null,
        // so the next showAdIfAvailable call starts another load.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                AppOpenManager.this.appOpenAd = ad;
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
            }

        };
        AdRequest request = buildAdRequest();
        // Loading is asynchronous: fetchAd returns before any ad arrives, and isAdAvailable stays
        // false until the callback stores one.
        AppOpenAd.load(
                this.application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                this.loadCallback);

    }


    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }


    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)

    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }


    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isAdShowing && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isAdShowing = false;

                            // Loads the next ad right away, so the next return to the foreground
                            // has one ready.
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // The ad that failed is dropped and another one loaded.
                            AppOpenManager.this.appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag is set when the ad appears rather than when show() is
                            // called.
                            isAdShowing = true;
                        }
                    };

            // currentActivity comes from the activity callbacks below, and the ad is displayed
            // over that activity.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");

            // If an ad is held but another is still showing, fetchAd returns at once. Otherwise a
            // load starts for the next foreground entry.
            fetchAd();
        }
    }

    /** ActivityLifecycleCallback methods */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both started and resumed update the reference, so it follows the activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that is not the current activity.
        currentActivity = null;
    }
}
