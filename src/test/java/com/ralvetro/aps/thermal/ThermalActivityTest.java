/*
 * Exercises ThermalActivity through shadows. DeviceCamera shapes the device's cameras: zoom,
 * torch, a camera in use and a surface that fails. setUp resets the static state that
 * ThermalActivity, ThermalCameraView and DeviceCamera keep between tests. Helpers create the
 * surface, build NV21 frames and push them through the preview callback, then read the bitmap the
 * draw view keeps. Tests cover the layout, display angle, colour per render mode and brightness,
 * zoom, switching, flash, photo saving with shutter sound and media scan, the TakePhoto shortcut,
 * menu intents and pause/resume.
 */
package com.ralvetro.aps.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.ralvetro.aps.ProvidersTestRunner;
import com.ralvetro.aps.R;
import com.ralvetro.aps.TakePhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The camera screen as the app runs it; the device's camera is Robolectric's ShadowCamera.
 * Each test class runs in a JVM of its own, and in name order here: the menu test comes before
 * any photo is saved, as in an app just started.
 */
@RunWith(ProvidersTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ThermalActivityTest.DeviceCamera.class)
public class ThermalActivityTest {
    /** This device: the back camera (id 0) has zoom up to 10 and a torch; the front one neither. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static so every Camera the activity opens sees them; static state outlives a test, hence
         * the reset in setUp.
         */
        static boolean backZoom, surfaceFails;
        /**
         * -1 matches neither id 0 nor id 1, so by default every open succeeds.
         */
        static int inUse; // the id of a camera that another app holds

        @Implementation
        protected static Camera open(int id) {
            // Throws the way a device refuses a held camera, so the activity's handling of a
            // failed open can be checked.
            if (id == inUse) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open(id);
        }

        @Override
        @Implementation
        protected void setPreviewDisplay(SurfaceHolder holder) {
            // The shadow method declares no checked exception; raise still lets the IOException
            // out, as the real method would throw it.
            if (surfaceFails) DeviceCamera.<RuntimeException>raise(new IOException("no surface")); // as the device throws it
            super.setPreviewDisplay(holder);
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> void raise(Throwable checked) throws T {
            throw (T) checked;
        }

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters p = super.getParameters();
            // Filled in only while zoom-supported is unset, so values the app sets later, such as
            // the flash mode, are not overwritten on the next call.
            if (p.get("zoom-supported") == null) {
                // Reads the shadow's private id field to tell the back camera (0) from the front
                // one.
                boolean back = (int) ReflectionHelpers.getField(this, "id") == 0;
                // Zoom is reported only for the back camera and only while backZoom is true; the
                // front always reports max zoom 0 and no flash modes.
                p.set("zoom-supported", String.valueOf(back && backZoom));
                p.set("max-zoom", back ? "10" : "0");
                ((ShadowParameters) Shadow.extract(p)).setSupportedFlashModes(back ? new String[] {"off", "torch"} : new String[0]);
                p.setFlashMode("off");
            }
            return p;
        }
    }

    /**
     * Frames are W*H*3/2 bytes, 320*240 luma plus half as many chroma bytes, 115200 in all.
     */
    static final int W = 320, H = 240; // the preview size chosen for the 320x470 screen
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Cleared and re-added so a test that removes the front camera or changes a facing leaves
        // nothing behind.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        ThermalActivity.cameraId = 0;
        ThermalActivity.camera = null; // as after the last screen's pause
        ThermalCameraView.renderMode = 0;
        DeviceCamera.backZoom = true;
        DeviceCamera.surfaceFails = false;
        DeviceCamera.inUse = -1;
        Application app = RuntimeEnvironment.getApplication();
        // Registers the shutter sound's resource URI with a 60000 ms duration and no preparation
        // delay, so a player created for it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://com.ralvetro.aps/" + R.raw.shutter_sound)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every player the app creates is collected, so awaitPhoto can check that exactly one
        // shutter played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /** Waits in real time, running what the app's background threads post to the main thread. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of real time. Each pass runs what background threads have posted to
        // the main looper, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** What the device does once the camera view is on screen: its surface is created. */
    static void surfaceCreated(ThermalActivity activity) {
        SurfaceHolder holder = activity.cameraView.getHolder();
        // Calls every callback registered on the view's fake holder, which is the point where the
        // activity starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(activity.cameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** An NV21 frame: every luma byte is {@code luma} but the top-left one, which is {@code corner}. */
    static byte[] frame(int luma, int corner) {
        byte[] data = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(data, 0, W * H, (byte) luma);
        // The chroma half is all 128, no colour, so only luma decides each output pixel.
        java.util.Arrays.fill(data, W * H, data.length, (byte) 128);
        // A different top-left byte shows where the frame's origin ends up after rotation.
        data[0] = (byte) corner;
        return data;
    }

    static Bitmap deliverFrame(byte[] data) {
        // The preview callback runs on this thread, so the field is updated by the time it is
        // read.
        shadowOf(ThermalActivity.camera).invokePreviewCallback(data);
        return ReflectionHelpers.getField(ThermalActivity.drawView, "bitmapToDraw");
    }

    ThermalActivity openCamera() {
        ThermalActivity activity = Robolectric.setupActivity(ThermalActivity.class);
        surfaceCreated(activity);
        return activity;
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void cameraScreenOpensTheCameraAndDrawsEachFrameDecodedAndRotated() {
        ThermalActivity activity = openCamera();
        for (int id : new int[] {R.id.mainFrameLayout, R.id.drawView, R.id.llZoom, R.id.seekbarZoom, R.id.seekbarBrightness,
                R.id.btnChangeCamera, R.id.bSamiBagPula, R.id.btnFlash, R.id.btnTakePicture}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Camera.Size size = ThermalActivity.camera.getParameters().getPreviewSize();
        assertEquals(W + "x" + H, size.width + "x" + size.height);
        assertEquals(90, shadowOf(ThermalActivity.camera).getDisplayOrientation());
        // The camera view must be the first child of the main frame, under the controls.
        assertEquals(activity.cameraView, ((android.view.ViewGroup) activity.findViewById(R.id.mainFrameLayout)).getChildAt(0));

        // luma 100 + brightness 80 = 180 on the red-yellow-green-blue ramp; luma 0 gives 80
        Bitmap drawn = deliverFrame(frame(0, 100));
        // A 90 degree turn swaps the sides, so the 320x240 frame becomes 240 wide and 320 high.
        assertEquals(H + "x" + W, drawn.getWidth() + "x" + drawn.getHeight());
        // Turning clockwise moves the frame's top-left to the top-right, x H-1 and y 0.
        assertEquals(0xFF00E11E, drawn.getPixel(H - 1, 0)); // the frame's top-left, turned 90 degrees
        assertEquals(0xFFFFF000, drawn.getPixel(0, 0));
    }

    @Test
    public void frontCameraTakesItsAngleFromItsOwnFacing() {
        ThermalActivity activity = openCamera();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 90));
        // With camera 0 now front-facing at 90, the angle comes out 270, the mirror (360 - 90)
        // instead of the back camera's 90.
        ThermalActivity.setCameraDisplayOrientation(activity, 0, ThermalActivity.camera);
        assertEquals(270, shadowOf(ThermalActivity.camera).getDisplayOrientation());
    }

    @Test
    public void tapCyclesRenderModeAndTheNextFrameUsesIt() {
        ThermalActivity activity = openCamera();
        View screen = activity.getWindow().getDecorView();
        // After four taps the mode wraps round to 0 (4 % 4), and the last colour equals the
        // default one for luma 100.
        int[] expected = {0xFFFFE100, 0xFF0078FF, 0xFF87FF00, 0xFF00E11E}; // modes 1, 2, 3, 0 for luma 100
        for (int mode = 1; mode <= 4; mode++) {
            // A down and an up at the same point make a tap on the whole screen.
            touch(screen, MotionEvent.ACTION_DOWN, 100, 200);
            touch(screen, MotionEvent.ACTION_UP, 100, 200);
            assertEquals(mode % 4, ThermalCameraView.renderMode);
            assertEquals(expected[mode - 1], deliverFrame(frame(100, 100)).getPixel(0, 0));
        }
    }

    @Test
    public void brightnessBarDraggedVerticallySetsTheBrightnessOfTheNextFrame() {
        ThermalActivity activity = openCamera();
        SeekBar bar = activity.findViewById(R.id.seekbarBrightness);
        // Taller than wide shows VerticalSeekBar's swapped measuring took effect.
        assertTrue(bar.getHeight() > bar.getWidth());
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() * 0.75f);
        // Progress follows the last event, the up at half height, so it is half the bar's maximum:
        // 64. The down at three quarters of the height is overwritten.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() * 0.5f);
        assertEquals(64, bar.getProgress());
        assertEquals(64, activity.cameraView.imageBrightness);
        // luma 100 + 64 = 164
        assertEquals(0xFF12FF00, deliverFrame(frame(100, 100)).getPixel(0, 0));
    }

    @Test
    public void zoomBarIsShownForAZoomCameraAndSetsItsZoom() {
        ThermalActivity activity = openCamera();
        SeekBar zoom = activity.findViewById(R.id.seekbarZoom);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llZoom).getVisibility());
        assertEquals(10, zoom.getMax());
        touch(zoom, MotionEvent.ACTION_DOWN, zoom.getWidth() / 2f, zoom.getHeight() / 2f);
        touch(zoom, MotionEvent.ACTION_UP, zoom.getWidth() / 2f, zoom.getHeight() / 2f);
        assertTrue(zoom.getProgress() > 0);
        // The progress becomes the camera's zoom, read back from its parameters.
        assertEquals(zoom.getProgress(), ThermalActivity.camera.getParameters().getZoom());
    }

    @Test
    public void switchCameraReopensTheOtherOneAndHidesFlashAndZoomForTheFront() {
        ThermalActivity activity = openCamera();
        Camera back = ThermalActivity.camera;
        activity.findViewById(R.id.btnChangeCamera).performClick();
        // The old camera is released before the other one opens.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera's info is 270, which mirrors to (360 - 270) = 90.
        assertEquals(90, shadowOf(ThermalActivity.camera).getDisplayOrientation()); // mirrored 270
        assertEquals(View.GONE, activity.findViewById(R.id.btnFlash).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llZoom).getVisibility());

        activity.findViewById(R.id.btnChangeCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFlash).getVisibility());
    }

    @Test
    public void oneCameraWithoutZoomHidesTheSwitchAndZoomControls() {
        // Only a back camera exists, so there is nothing to switch to.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        DeviceCamera.backZoom = false;
        ThermalActivity activity = openCamera();
        assertEquals(View.GONE, activity.findViewById(R.id.btnChangeCamera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llZoom).getVisibility());
    }

    @Test
    public void switchToACameraInUseLeavesNoneOpenAndSwitchingBackReopensTheFirst() {
        ThermalActivity activity = openCamera();
        DeviceCamera.inUse = 1;
        View change = activity.findViewById(R.id.btnChangeCamera);
        change.performClick();
        // After the failed open no camera is kept, not even the released back one.
        assertNull(ThermalActivity.camera);
        change.performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // Switching again opens camera 0 afresh instead of reusing the released object.
        assertFalse(shadowOf(ThermalActivity.camera).isReleased());
    }

    @Test
    public void aSurfaceThatCannotShowThePreviewLeavesTheScreenOpen() {
        // setPreviewDisplay throws during surface creation; the screen must stay open instead of
        // finishing.
        DeviceCamera.surfaceFails = true;
        ThermalActivity activity = openCamera();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void flashButtonTogglesTorchAndOffOrOnWhereTorchIsMissing() {
        ThermalActivity activity = openCamera();
        Camera.Parameters p = ThermalActivity.camera.getParameters();
        View flash = activity.findViewById(R.id.btnFlash);
        for (String mode : new String[] {"torch", "off", "torch"}) {
            flash.performClick();
            // Idling runs the work the click posts before the flash mode is read back.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(mode, ThermalActivity.camera.getParameters().getFlashMode());
        }
        // A fourth click turns the flash back off, so the next click starts from off.
        flash.performClick();
        ((ShadowCamera.ShadowParameters) Shadow.extract(p)).setSupportedFlashModes("off", "on");
        flash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("on", ThermalActivity.camera.getParameters().getFlashMode());
    }

    /** The shutter was heard and the next frame saved: returns the saved file. */
    File awaitPhoto() throws InterruptedException {
        // The shutter player must reach STARTED, and the toast, shown last by the saver, marks the
        // file as written.
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);
        waitFor(() -> ShadowToast.shownToastCount() > 0); // the saver's last step
        // Exactly one player shows that a single photo played one shutter.
        assertEquals(1, players.size());
        return new File(ThermalActivity.lastFileSaved);
    }

    @Test
    public void takePhotoPlaysTheShutterAndSavesTheNextFrameAsJpeg() throws Exception {
        ThermalActivity activity = openCamera();
        activity.findViewById(R.id.btnTakePicture).performClick();
        // Saving arms a flag on the view; the next delivered frame is the one written.
        waitFor(() -> activity.cameraView.saveCurrentFrame);
        deliverFrame(frame(100, 100));
        File photo = awaitPhoto();

        assertEquals("XrayCam", photo.getParentFile().getName());
        // Eight digits, underscore, six digits, then .jpg.
        assertTrue(photo.getName(), photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        try (FileInputStream in = new FileInputStream(photo)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read()); // JPEG's start-of-image marker
        }
        boolean scanned = false;
        for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            // The scan broadcast must carry the saved file's own file URI.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(photo).equals(broadcast.getData());
        }
        assertTrue(scanned);
        assertEquals("Photo saved under Pictures/XrayCam in File Folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takePhotoShortcutOpensTheCameraScreenAndTakesOnePhoto() throws Exception {
        ActivityController<TakePhoto> shortcut = Robolectric.buildActivity(TakePhoto.class).setup();
        // The shortcut finishes itself after starting the camera screen with an intent that
        // carries TakePhoto.TAKE_PHOTO.
        assertTrue(shortcut.get().isFinishing());
        Intent next = shadowOf(shortcut.get()).getNextStartedActivity();
        assertEquals(ThermalActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ThermalActivity> controller = Robolectric.buildActivity(ThermalActivity.class, next).setup();
        ThermalActivity activity = controller.get();
        surfaceCreated(activity);
        // No click here: the intent's extra alone must arm saving.
        waitFor(() -> activity.cameraView.saveCurrentFrame);
        deliverFrame(frame(100, 100));
        awaitPhoto();

        // Pause and resume again to check the shortcut fires only once: the extra is gone, saving
        // is not re-armed and no second shutter plays.
        controller.pause().resume();
        assertFalse(activity.getIntent().hasExtra(TakePhoto.TAKE_PHOTO));
        assertFalse(activity.cameraView.saveCurrentFrame);
        assertEquals(1, players.size());
    }

    Intent chosen(ThermalActivity activity, int menuItem) throws InterruptedException {
        shadowOf(activity).clickMenuItem(menuItem);
        Intent[] started = new Intent[1];
        // The start can come after posted work, so polling keeps running the main looper until one
        // appears.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void menuSharesTheLastPhotoOnlyOnceSavedAndOpensTheGallery() throws Exception {
        ThermalActivity activity = openCamera();
        assertNotNull(activity.getActionBar());
        // The share item opens a chooser wrapping a SEND intent; with no photo saved yet it
        // carries no stream.
        Intent share = chosen(activity, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));

        ThermalActivity.lastFileSaved = "/sdcard/Pictures/XrayCam/IMG_1.jpg";
        share = chosen(activity, R.id.action_share).getParcelableExtra(Intent.EXTRA_INTENT);
        // The stored path is passed on as a file URI.
        assertEquals(Uri.parse("file:///sdcard/Pictures/XrayCam/IMG_1.jpg"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent gallery = chosen(activity, R.id.action_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }

    @Test
    public void pauseReleasesTheCameraAndResumeReopensIt() {
        // setup runs the lifecycle without the surface callbacks, and a camera is still open
        // afterwards.
        ActivityController<ThermalActivity> controller = Robolectric.buildActivity(ThermalActivity.class).setup();
        Camera first = ThermalActivity.camera;
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        // Pause both releases the camera and clears the static field, so nothing keeps using the
        // released object.
        assertNull(ThermalActivity.camera);

        controller.resume();
        surfaceCreated(controller.get());
        assertFalse(shadowOf(ThermalActivity.camera).isReleased());
        // After reopening, frames still draw with the default colour, so the render state survived
        // the pause.
        assertEquals(0xFF00E11E, deliverFrame(frame(100, 100)).getPixel(0, 0));
    }
}
