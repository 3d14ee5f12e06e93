/*
 * Start screen that routes the user to ThermalActivity through an interstitial ad. onCreate starts
 * loading the interstitial, posts a 15 s fallback on handler and wires a swipe button. Both the
 * timeout and the swipe show the ad if it has loaded, and otherwise start ThermalActivity
 * directly. When the ad is shown, its onAdClosed starts ThermalActivity and loads another ad. An
 * info button opens a full-screen about dialog of app, device and preference details that can be
 * copied to the clipboard. Leaving through the back button takes two presses within 2 s.
 */
package com.ralvetro.aps;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ebanx.swipebtn.OnActiveListener;
import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvetro.aps.thermal.ThermalActivity;

import java.util.Locale;

/**
 * Start screen. It opens ThermalActivity after an interstitial is closed, or directly when no ad is
 * loaded, either on swipe or after 15 s.
 */
public class MainScreenActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    /**
     * True for 2 s after a first back press. A second press inside that window leaves the screen.
     */
    boolean exitPending = false;

    /**
     * Loaded in onCreate and again after each close. isLoaded decides, at swipe or timeout,
     * whether the ad is shown or skipped.
     */
    private InterstitialAd interstitialAd;
    private Handler handler;
    /**
     * Builds a request marked for a test device and starts an asynchronous load. The outcome is
     * read later through isLoaded.
     */
    private void loadInterstitialAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();

        interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed(){
        if(this.exitPending){
            // Leaving the screen clears the 15 s fallback too.
            handler.removeCallbacksAndMessages(null);
            super.onBackPressed();
        }
        else {
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Posted on a new Handler rather than on handler, so clearing the fallback never
            // cancels this reset.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With no second press within 2000 ms, the next back press shows the prompt
                    // again instead of exiting.
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_main);
        this.context = this;



        // The about dialog reads the last video error and the save location settings from these
        // preferences.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen theme makes the dialog cover the whole display.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainScreenActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                alertDialog.setTitle(getResources().getString(R.string.preference_about));

                final StringBuilder about = new StringBuilder();
                // These defaults remain if the package lookup throws, so the dialog shows
                // UNKNOWN_VERSION and code -1.
                String version_name = "UNKNOWN_VERSION";
                int version_code = -1;
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    version_name = pInfo.versionName;
                    version_code = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                about.append("Boost Camera");
                about.append(" v" + version_name);
                about.append("\nCode: " + version_code);
                about.append("\n(c) 2020 Jane Doe");
                about.append("\nReleased under the GPL v3 or later");
                {
                    about.append("\nPackage: " + getPackageName());
                    about.append("\nAndroid API version: " + android.os.Build.VERSION.SDK_INT);
                    about.append("\nDevice manufacturer: " + android.os.Build.MANUFACTURER);
                    about.append("\nDevice model: " + android.os.Build.MODEL);
                    about.append("\nDevice code-name: " + android.os.Build.HARDWARE);
                    about.append("\nDevice variant: " + android.os.Build.DEVICE);
                    about.append("\nLanguage: " + Locale.getDefault().getLanguage());
                    ActivityManager activityManager = (ActivityManager)MainScreenActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
                    // Both memory classes are reported in megabytes.
                    about.append("\nStandard max heap?: " + activityManager.getMemoryClass());
                    about.append("\nLarge max heap?: " + activityManager.getLargeMemoryClass());
                    Point display_size = new Point();
                    {
                        Display display = MainScreenActivity.this.getWindowManager().getDefaultDisplay();
                        // getSize fills display_size with the display's width and height in
                        // pixels.
                        display.getSize(display_size);
                    }
                    about.append("\nDisplay size: " + display_size.x + "x" + display_size.y);
                    about.append("\nCurrent camera ID: " + 0);
                    about.append("\nCamera API: " + "Camera");
                    String last_video_error = sharedPreferences.getString("last_video_error", "");
                    // The line is added only when the preference holds a non-empty string. The
                    // default is empty, so an unset key adds nothing.
                    if (last_video_error != null && last_video_error.length() > 0)
                        about.append("\nLast video error: " + last_video_error);

                    {
                        about.append("\nFocus modes: ");
                    }
                    {
                        about.append("\nColor effects: ");
                    }

                    {
                        about.append("\nScene modes: ");
                    }

                    {
                        about.append("\nWhite balances: ");
                    }

                    {
                        about.append("\nISOs: ");
                    }

                    // The keys come from MainActivity's static getters, so the dialog reads the
                    // same preference keys that MainActivity defines.
                    about.append("\nUsing SAF?: " + sharedPreferences.getBoolean(MainActivity.getUsingSAFPreferenceKey(), false));
                    about.append("\nSave Location: " + sharedPreferences.getString(MainActivity.getSaveLocationPreferenceKey(), "OpenCamera"));
                    about.append("\nSave Location SAF: " + sharedPreferences.getString(MainActivity.getSaveLocationSAFPreferenceKey(), ""));

                    about.append("\nParameters: ");
                }

                // The StringBuilder is passed as the message text directly.
                alertDialog.setMessage(about);
                // A null listener means OK only dismisses the dialog.
                alertDialog.setPositiveButton(R.string.about_ok, null);
                alertDialog.setNegativeButton(R.string.about_copy_to_clipboard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the same text the dialog shows, as plain text under a fixed
                        // label.
                        ClipData clip = ClipData.newPlainText("OpenCamera About", about);
                        clipboard.setPrimaryClip(clip);
                    }
                });
                alertDialog.show();
            }
        });
        // This handler holds only the 15 s fallback. Every path that leaves the screen clears it,
        // so ThermalActivity is not started a second time by the timer.
        handler = new Handler();
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        // The ad unit ID is read from a string resource.
        interstitialAd.setAdUnitId(getString(R.string.app_inter4));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                // Closing the ad is what moves on to ThermalActivity. Another ad starts loading for
                // the next show.
                startActivity(new Intent(MainScreenActivity.this, ThermalActivity.class));
                // The next ad starts loading as this one closes, so a later show has one ready.
                loadInterstitialAd();
                handler.removeCallbacksAndMessages(null);

            }
        });

        loadInterstitialAd();
        // Example: if the ad is still loading at 15000 ms, ThermalActivity opens directly. If it
        // has loaded, it is shown, and ThermalActivity opens only once the user closes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {

                    startActivity(new Intent(MainScreenActivity.this, ThermalActivity.class));

                }
                handler.removeCallbacksAndMessages(null);
            }

        }, 15000);
        SwipeButton swipeButton = findViewById(R.id.swipe_start);
        swipeButton.setActivated(true);

        swipeButton.setOnActiveListener(new OnActiveListener() {
            @Override
            public void onActive() {

                // Swiping does the same as the timeout, only earlier. If the ad is shown,
                // ThermalActivity starts from onAdClosed instead.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainScreenActivity.this, ThermalActivity.class));
                }
                // Stops the timer so it cannot show the ad or start ThermalActivity again later.
                handler.removeCallbacksAndMessages(null);
            }


        });
        // The button ends this setup in the inactive state.
        swipeButton.setActivated(false);
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                // Every state change, whether active or not, sets the same background drawable.
                swipeButton.setButtonBackground(ContextCompat.getDrawable(MainScreenActivity.this, R.drawable.buttondownload));
            }
        });


    }
}
