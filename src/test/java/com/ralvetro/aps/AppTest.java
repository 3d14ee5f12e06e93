/*
 * Drives the app as launched under the custom runner: startup logging and registrations, the start
 * screen's swipe and timed hand-off to ThermalActivity, the About dialog and clipboard, double
 * back to exit, and the app-open ad cycle. Helpers read the log, find the AppOpenManager among the
 * Application's lifecycle callbacks, advance the main looper's clock instead of waiting, and build
 * a swipe from raw touch events. Several tests read or replace private fields by name through
 * ReflectionHelpers, so renaming interstitialAd or appOpenAd breaks them.
 */
package com.ralvetro.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralvetro.aps.thermal.ThermalActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app as a user starts it: the manifest's Application, then the start screen. */
@RunWith(ProvidersTestRunner.class)
public class AppTest {
    /**
     * Matches by prefix at any log level, so a message only has to begin with the given text.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }

    static AppOpenManager appOpenManager() {
        // Reads the Application's private callback list; null means no AppOpenManager was
        // registered, which the startup test treats as a failure.
        List<Object> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof AppOpenManager) return (AppOpenManager) callback;
        }
        return null;
    }

    static void later(Duration duration) {
        // Runs every task due within the duration on the paused main looper without real waiting,
        // so timers such as the 15 s hand-off fire at once.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void swipe(SwipeButton button) {
        // The gesture runs along the vertical centre from x 1 to the middle to the right edge, 50
        // ms apart; on a button 300 wide that is x 1, 150, 300.
        float y = button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, button.getWidth() / 2f, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, button.getWidth(), y, 0));
    }

    static void assertOpensCameraScreen(MainScreenActivity activity) {
        // Each call removes the start it returns. An empty queue 20 s later shows that neither the
        // timer nor an ad callback started the screen a second time.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThermalActivity.class.getName(), next.getComponent().getClassName());
        later(Duration.ofSeconds(20));
        assertNull("opened once", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appStartInitialisesAdsAnalyticsAndTheAppOpenManager() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof Appliction);
        assertTrue(logged("MobileAds", "initialize com.ralvetro.aps"));
        assertTrue(logged("YandexMetrica", "activate com.ralvetro.aps key=YOUR_APPMETRICA_API_KEY"));
        assertNotNull(appOpenManager());
        // Exactly one process lifecycle observer is expected; a duplicate registration would make
        // the count 2.
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());
    }

    @Test
    public void startScreenShowsInfoAndSwipeButtonAndLoadsAnInterstitial() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info).getVisibility());
        assertTrue(activity.findViewById(R.id.swipe_start) instanceof SwipeButton);
        assertTrue(activity.findViewById(R.id.swipe_start).isShown());
        // The interstitial must already report loaded when setup returns.
        assertTrue(((InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd")).isLoaded());
    }

    @Test
    public void swipeShowsTheLoadedInterstitialThenOpensTheCameraScreenOnce() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        swipe(activity.findViewById(R.id.swipe_start));
        assertOpensCameraScreen(activity); // the stand-in's ad closes at once
        assertTrue("the next ad loads", ((InterstitialAd) ReflectionHelpers.getField(activity, "interstitialAd")).isLoaded());
    }

    @Test
    public void swipeWithNoAdLoadedOpensTheCameraScreenAtOnce() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        // A fresh InterstitialAd that was never loaded stands for "no ad", so the swipe must go
        // straight to the camera screen.
        ReflectionHelpers.setField(activity, "interstitialAd", new InterstitialAd(activity));
        swipe(activity.findViewById(R.id.swipe_start));
        assertOpensCameraScreen(activity);
    }

    @Test
    public void after15SecondsWithNoSwipeTheScreenMovesOnOnce() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        // 14.9 s then another 0.1 s brackets the threshold: nothing has started at 14900 ms, and
        // the camera screen starts at 15000 ms.
        later(Duration.ofMillis(14900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        later(Duration.ofMillis(100));
        assertOpensCameraScreen(activity);
    }

    @Test
    public void aboutShowsAppAndDeviceDetailsAndCopiesThem() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        activity.findViewById(R.id.info).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String about = shadowOf(dialog).getMessage().toString();
        for (String line : new String[] {"Boost Camera v1.0", "Package: com.ralvetro.aps", "Device model: " + Build.MODEL,
                "Using SAF?: false", "Save Location: OpenCamera", "Save Location SAF: "}) {
            // Each expected line must start the message or follow a newline, so a match in the
            // middle of some other line does not count.
            assertTrue(line, about.contains("\n" + line) || about.startsWith(line));
        }
        // The negative button copies the whole message. Idling runs posted work before the
        // clipboard is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(about, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.info).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button only has to close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backTwiceWithin2SecondsExitsAndCancelsTheFallback() {
        MainScreenActivity activity = Robolectric.setupActivity(MainScreenActivity.class);
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Exactly 2000 ms after the first press counts as too late, so the window is shorter than
        // 2 s and the second press just shows a second toast.
        later(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertFalse("after 2 s a single press only warns again", activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // Straight after that warning, a third press falls inside the window and finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        later(Duration.ofSeconds(20));
        // No start 20 s after exit shows that exiting cancelled the 15 s hand-off.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appOpenAdIsFetchedThenShownEachTimeTheAppReturnsToTheForeground() {
        // setup drives create, start and resume, which brings the process to the foreground and
        // triggers the first fetch.
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class).setup();
        AppOpenManager manager = appOpenManager();
        Object first = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull("fetched on the first foreground", first);

        controller.pause().stop();
        later(Duration.ofSeconds(1));
        // A second in the background neither drops nor replaces the fetched ad.
        assertSame(first, ReflectionHelpers.getField(manager, "appOpenAd"));
        // On return the held ad is shown and dismissed before resume returns, and dismissal
        // fetches a replacement, so the field holds a new, non-null object.
        controller.start().resume();
        Object second = ReflectionHelpers.getField(manager, "appOpenAd");
        assertNotNull("the next ad is fetched once the shown one is dismissed", second);
        assertNotSame(first, second);
    }

    @Test
    public void anAppOpenAdThatFailsToShowIsDroppedAndAnotherFetched() {
        Robolectric.buildActivity(MainScreenActivity.class).setup();
        AppOpenManager manager = appOpenManager();
        // show reports failure through the callback at once, without displaying anything.
        AppOpenAd broken = new AppOpenAd() {
            @Override
            public void show(Activity activity, FullScreenContentCallback callback) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        };
        ReflectionHelpers.setField(manager, "appOpenAd", broken);
        manager.showAdIfAvailable();
        // The failure path must discard the broken ad and start a new fetch, so the field is
        // neither the broken one nor null.
        assertNotSame(broken, ReflectionHelpers.getField(manager, "appOpenAd"));
        assertNotNull(ReflectionHelpers.getField(manager, "appOpenAd"));
    }
}
