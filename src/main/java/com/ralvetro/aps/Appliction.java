/*
 * Application subclass that, when the process is created, starts the mobile ads SDK, builds the
 * AppOpenManager and activates an analytics library with automatic activity tracking.
 */
package com.ralvetro.aps;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Appliction extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    // The app does not wait for initialization to finish: the manager is created
                    // right after, and its first fetch may start before initialization completes.
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
        // No reference is stored. The manager's registration as application callbacks and as a
        // lifecycle observer keeps it reachable and receiving events.
        new AppOpenManager(this);


        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        // Automatic activity tracking is enabled only after activate has been given the config.
        YandexMetrica.enableActivityAutoTracking(this);

    }
}
