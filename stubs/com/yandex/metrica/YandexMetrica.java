/*
 * Stand-in for the AppMetrica analytics SDK, a service that is not rebuilt here: only the members
 * this app calls. It keeps the key and logs what it would report. (The served mobmetricalib 3.16.2
 * throws IllegalArgumentException on the placeholder key in newConfigBuilder, so the app could not
 * start with it.)
 */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    public static void activate(Context context, YandexMetricaConfig config) {
        // Only logs the key; the SDK starts a reporting session with the AppMetrica service here.
        Log.i(TAG, "activate " + context.getPackageName() + " key=" + config.apiKey);
    }

    /** Logs each activity resume and pause, as the service would report them. */
    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                Log.i(TAG, "resume " + activity.getLocalClassName());
            }
            @Override public void onActivityPaused(Activity activity) {
                Log.i(TAG, "pause " + activity.getLocalClassName());
            }
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }
}
