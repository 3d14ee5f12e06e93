/*
 * Checks the thermal package's pieces directly under Robolectric with native graphics:
 * ThermalDecoder's static luma and YUV converters, FrameProcessor as an AsyncTask that turns one
 * frame into a bitmap for a DrawView plus a save, BitmapSaver's failure path, render-mode cycling,
 * and ThermalCameraView's flash and focus helpers on a shadow camera. FrameProcessor and
 * ThermalActivity keep shared static fields (renderMode, cameraId, drawView, lastFileSaved), so
 * each test sets the ones it reads before starting work. Background work is awaited by polling
 * with waitFor until a task status or a field changes.
 */
package com.ralvetro.aps.thermal;

import static com.ralvetro.aps.thermal.ThermalActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;

import com.ralvetro.aps.ProvidersTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The package's public calls: frame converters, the frame processor and the camera helpers. */
@RunWith(ProvidersTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThermalPartsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps each int's low eight bits, so values above 127 can be written plainly: (byte) 250 is
     * -6.
     */
    static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }

    @Test
    public void thermalDecodersMapLumaToTheRampOfEachRenderMode() {
        // luma 100 + brightness 80 = 180; 176 + 80 wraps to 0, which is taken as 128
        byte[] luma = bytes(100, 176);
        // One row per render mode 0 to 3, each holding the expected ARGB for luma 100 and 176 at
        // brightness 80.
        int[][] byMode = {{0xFF00E11E, 0xFF7EFF00}, {0xFFFFE100, 0xFF81FF00}, {0xFF0078FF, 0xFF00FF82}, {0xFF87FF00, 0xFF00FF7D}};
        for (int mode = 0; mode < 4; mode++) {
            assertArrayEquals("mode " + mode, byMode[mode], ThermalDecoder.shortDecodeThermal(new int[2], luma, 80, mode));
        }
        // The call without a mode and myDecodeThermal over a 2x1 frame must both give the mode 0
        // row.
        assertArrayEquals(byMode[0], ThermalDecoder.shortDecodeThermal(new int[2], luma, 80));
        assertArrayEquals(byMode[0], ThermalDecoder.myDecodeThermal(luma, 2, 1, 80));
    }

    @Test
    public void greyscaleAndNv21ConvertersGiveTheExpectedPixels() {
        byte[] luma = bytes(200, 10);
        int[] rgb = new int[2];
        // Writes into rgb in place: 200 minus 16 gives 0xB8 (184), and 10, below 16, clamps to 0.
        ThermalDecoder.YUVtoGrayScale(rgb, luma, 2, 1);
        assertArrayEquals(new int[] {0xFFB8B8B8, 0xFF000000}, rgb); // video range: 16 is black
        // Overwrites the same array with the raw luma in all three channels: 200 is 0xC8, 10 is
        // 0x0A.
        ThermalDecoder.applyGrayScale(rgb, luma, 2, 1);
        assertArrayEquals(new int[] {0xFFC8C8C8, 0xFF0A0A0A}, rgb);
        assertArrayEquals(new int[] {0xFF00C800, 0xFF000A00}, ThermalDecoder.decodeGreyscale(luma, 2, 1));
        // 200 is read as -56: below black, it stays black
        assertArrayEquals(new int[] {0xFF6E3C6E, 0xFF000000}, ThermalDecoder.myDecodeGreyscale(bytes(100, 200), 2, 1, 10, 1.0, 0.5));
        byte[] rgb24 = new byte[6];
        // Output is three bytes per pixel, so a 2x1 frame needs six, and the one chroma pair after
        // the two luma bytes serves both pixels.
        ThermalDecoder.decodeYUV420SP(rgb24, bytes(116, 16, 0, 128), 2, 1); // luma 100 and 0 in video range, U neutral
        assertArrayEquals(bytes(116, 116, 116, 0, 0, 0), rgb24);

        // 4x2 NV21: two rows of luma, then one row of V,U pairs: V neutral, U 72 above, a blue tint
        byte[] nv21 = bytes(100, 200, 50, 250, 100, 200, 50, 250, 128, 200, 128, 200);
        int[] row = {0xFF644CE3, 0xFFC8B0FF, 0xFF321AB1, 0xFFFAE2FF};
        int[] expected = new int[8];
        // Both luma rows are equal and share the single chroma row, so the second output row
        // repeats the first.
        System.arraycopy(row, 0, expected, 0, 4);
        System.arraycopy(row, 0, expected, 4, 4);
        assertArrayEquals(expected, ThermalDecoder.convertYUV420_NV21toRGB8888(nv21, 4, 2));
    }

    @Test
    public void frameProcessorTurnsOneFrameIntoOneRotatedBitmapAndSavesItOnce() throws Exception {
        List<Bitmap> drawn = new ArrayList<>();
        // FrameProcessor reaches the view through this static field, and the override collects
        // each bitmap instead of drawing it.
        ThermalActivity.drawView = new DrawView(context) {
            @Override
            public void setBitmapToDraw(Bitmap bitmap) {
                drawn.add(bitmap);
            }
        };
        // Cleared so the wait below can only end on this run's save.
        ThermalActivity.lastFileSaved = null;
        // Statics the processor reads and other tests change, so they are set here first.
        FrameProcessor.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        FrameProcessor.renderMode = FrameProcessor.RENDER_MODE_NORMAL_MAPPING;
        FrameProcessor processor = new FrameProcessor(context, 3, 2);
        // A 3x2 NV21 frame takes 6 luma bytes plus 3 chroma bytes.
        processor.data = bytes(0, 100, 250, 100, 100, 100, 128, 128, 128); // 3x2 luma, then chroma
        processor.nonGreenColorOffset = 1.0;
        processor.greenColorOffset = 0.5;
        processor.imageBrightness = 10;
        // Asks for one save; the processor clears the flag, as checked below, so later frames are
        // not saved again.
        processor.saveCurrentFrame = true;
        processor.start();
        // AsyncTask reports FINISHED only after onPostExecute has run, so work done there is
        // complete before the checks.
        waitFor(() -> processor.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(1, drawn.size());
        Bitmap bitmap = drawn.get(0);
        // Width and height swap because the frame is turned 90 degrees.
        assertEquals("2x3", bitmap.getWidth() + "x" + bitmap.getHeight());
        // turned 90 degrees: the frame's top row is the bitmap's right column
        assertEquals(0xFF8A4A8A, bitmap.getPixel(1, 0)); // 0 taken as 128: red 138, green 74
        assertEquals(0xFF6E3C6E, bitmap.getPixel(1, 1)); // 100: red 110, green 60
        assertEquals(0xFFFF87FF, bitmap.getPixel(1, 2)); // 250: red 260 held at 255, green 135
        // The left column is the frame's bottom row, all luma 100.
        assertEquals(0xFF6E3C6E, bitmap.getPixel(0, 0));
        // The save can finish after the drawing, so its path is awaited on its own.
        waitFor(() -> ThermalActivity.lastFileSaved != null);
        assertFalse(processor.saveCurrentFrame);

        FrameProcessor.renderMode = FrameProcessor.RENDER_MODE_INVERTED_FULL_SPECTRUM;
        // A new processor is needed because an AsyncTask instance can run only once.
        FrameProcessor inverted = new FrameProcessor(context, 3, 2);
        inverted.data = processor.data;
        inverted.start();
        waitFor(() -> inverted.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(0xFF00F5FF, drawn.get(1).getPixel(1, 1)); // 100 inverted is 155: between cyan and blue
    }

    /**
     * Writes a 1x1 bitmap and waits; on success the saver records the path in
     * ThermalActivity.lastFileSaved.
     */
    void save() throws InterruptedException {
        BitmapSaver saver = new BitmapSaver(context, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        saver.start();
        waitFor(() -> saver.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void saverShowsNoSuccessWhenThePhotoCannotBeWritten() throws Exception {
        save();
        File saved = new File(ThermalActivity.lastFileSaved), folder = saved.getParentFile();
        // A plain file now stands where the folder was, so the next save cannot create its folder
        // and fails.
        assertTrue(saved.delete() && folder.delete() && folder.createNewFile()); // the folder is now a file
        save();
        // Only the first, successful save showed a toast; the failed one shows none and leaves the
        // old path in place.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(saved.getPath(), ThermalActivity.lastFileSaved);
    }

    @Test
    public void toggleRenderModeCyclesAndToastsTheModeName() {
        // Built only for its side effect: toggleRenderMode is static and takes no context, yet it
        // shows a toast.
        new FrameProcessor(context, 1, 1);
        FrameProcessor.renderMode = FrameProcessor.RENDER_MODE_NORMAL_MAPPING;
        String[] names = {"Inverted normal", "Full spectrum", "Inverted full spectrum", "Normal"};
        for (int i = 1; i <= 4; i++) {
            FrameProcessor.toggleRenderMode();
            // The mode steps through 1, 2 and 3, then wraps back to 0 on the fourth toggle.
            assertEquals(i % 4, FrameProcessor.renderMode);
            assertEquals(names[i - 1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cameraHelpersPickThePreferredFlashAndFocusModes() {
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        ShadowCamera.ShadowParameters device = Shadow.extract(p);
        // With torch offered, FlashOn prefers it over on, and it also starts the preview.
        device.setSupportedFlashModes("off", "on", "torch");
        ThermalCameraView.FlashOn(camera);
        assertEquals("torch", p.getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        ThermalCameraView.FlashOff(camera);
        assertEquals("off", p.getFlashMode());

        ThermalCameraView view = new ThermalCameraView(context);
        // The toggle uses on rather than torch even though torch is supported, and isFlashOn
        // follows each flip.
        view.mytoggleFlash(camera);
        assertEquals("on", p.getFlashMode());
        assertTrue(view.isFlashOn());
        view.mytoggleFlash(camera);
        assertEquals("off", p.getFlashMode());
        assertFalse(view.isFlashOn());

        // Without torch, FlashOn falls back to on.
        device.setSupportedFlashModes("off", "on");
        ThermalCameraView.FlashOn(camera);
        assertEquals("on", p.getFlashMode());

        // Removing the key leaves no supported flash modes: none of the three calls below throws
        // or changes the mode, which stays on.
        p.remove("flash-mode-values"); // a camera with no flash
        ThermalCameraView.FlashOn(camera);
        ThermalCameraView.FlashOff(camera);
        view.mytoggleFlash(camera);
        assertEquals("on", p.getFlashMode());

        device.setSupportedFocusModes("auto", "macro");
        // Modes are tried in order and the first supported one wins: continuous-picture is not
        // offered, so macro is set.
        ThermalCameraView.setFocusModeParameter(p, "continuous-picture", "macro", "auto");
        assertEquals("macro", p.getFocusMode());
        // When no listed mode is supported, the focus mode is left at macro.
        ThermalCameraView.setFocusModeParameter(p, "infinity");
        assertEquals("macro", p.getFocusMode());
    }
}
