package com.ralvetro.aps.thermal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

/**
 * Converts one preview frame's bytes into a bitmap rotated 90 degrees and hands it to DrawView
 * through publishProgress.
 */
public class FrameProcessor extends AsyncTask<Void, Void, Void> {
	// Render modes cycled by toggleRenderMode
	static public final int RENDER_MODE_INVERTED_FULL_SPECTRUM = 3;
	static public final int RENDER_MODE_FULL_SPECTRUM = 2;
	static public final int RENDER_MODE_INVERTED_NORMAL_MAPPING = 1;
	static public final int RENDER_MODE_NORMAL_MAPPING = 0;
	static public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	// int for determining current rendering mode
	static public int renderMode = RENDER_MODE_NORMAL_MAPPING;
	/**
	 * Must equal the number of render mode constants, 0 to 3.
	 */
	static private int renderModeCount = 4;
	// static Context for displaying toast to notify user what has been changed
	// to rendering mode
	static public Context ctx;
	static public boolean isRunning = false;
	// Frame data to be processed
	public byte[] data;
	/* Calibration data */
	public double greenColorOffset;
	public double nonGreenColorOffset;
	public int imageBrightness;
	public boolean dataAvailable = false;
	public boolean saveCurrentFrame = false;
	public boolean workingOnData = false;
	private Bitmap outputBitmap;
	/* Required dimension fields */
	private int width, height;
	private int pixelCount;
	// Temp field variables, created once and reused
	private Bitmap frameBitmap;
	private int[] pixels;
	private int sampleValue;
	private int pixelIndex;
	private int greenValue, redValue;
	private Matrix rotationMatrix;

	public FrameProcessor(Context applicationContext, int previewWidth, int previewHeight) {
		super();
		saveCurrentFrame = false;
		dataAvailable = false;
		workingOnData = false;
		ctx = applicationContext;
		width = previewWidth;
		height = previewHeight;
		// 640x480 gives 307200 ints, and the ARGB_8888 bitmap takes 4 bytes per pixel, about 1.2
		// MB.
		pixelCount = width * height;
		pixels = new int[pixelCount];
		frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		rotationMatrix = new Matrix();
		// Output dimensions are swapped: 640x480 becomes 480x640.
		rotationMatrix.postRotate(90);
		isRunning = true;
	}

	// Cycle rendering mode
	static public void toggleRenderMode() {
		renderMode++;
		// Wraps 3 back to 0.
		renderMode %= renderModeCount;
		String toastText = "";
		switch (renderMode) {
		case RENDER_MODE_INVERTED_FULL_SPECTRUM:
			toastText = "Inverted full spectrum";
			break;
		case RENDER_MODE_FULL_SPECTRUM:
			toastText = "Full spectrum";
			break;
		case RENDER_MODE_INVERTED_NORMAL_MAPPING:
			toastText = "Inverted normal";
			break;
		case RENDER_MODE_NORMAL_MAPPING:
			toastText = "Normal";
			break;
		}
		// ctx is static and set by the constructor, so a toggle before any FrameProcessor exists
		// has no context.
		Toast.makeText(ctx, toastText, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProgressUpdate(Void... progress) {
		super.onProgressUpdate(progress);
		// Runs on the UI thread; the static drawView must already be set.
		ThermalActivity.drawView.setBitmapToDraw(outputBitmap);
		if (saveCurrentFrame) {
			// Cleared before saving, so one press saves one frame.
			saveCurrentFrame = false;
			new BitmapSaver(ctx, outputBitmap).start();
		}
	}

	@Override
	public Void doInBackground(Void... params) {
		// isRunning is checked once per execution, not per frame.
		if (isRunning) {
			try {
				if (!dataAvailable) {
					// Waits 1 ms once; it does not loop until data arrives.
					Thread.sleep(1);
				}
			} catch (InterruptedException e) {
				Log.e("EditorWorker", "Error while waiting for data =" + e.getMessage());
			}

			try {
				workingOnData = true;
				byte[] tempData;
				int length;
				// Only the back camera's data is read, its first width*height (luma) bytes; any
				// other id gives length 0.
				if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
					pixelIndex = 0;
					tempData = data;
					length = pixelCount;
				} else {
					tempData = null;
					length = 0;
				}

				// One pixel per sample, then one bitmap for the whole frame
				for (int i = 0; i < length; i++) {
					/* read and scale to byte */
					sampleValue = tempData[i] & 255;

					// no black point, so the pink will start from 1,
					// instead of (1+imageBrightness)
					if (sampleValue == 0) {
						sampleValue = 128;
					}
					// the inverted modes map the sample the other way round
					if (renderMode == RENDER_MODE_INVERTED_NORMAL_MAPPING || renderMode == RENDER_MODE_INVERTED_FULL_SPECTRUM) {
						sampleValue = 255 - sampleValue;
					}

					// the full spectrum modes use the decoder's red-to-magenta ramp instead
					if (renderMode == RENDER_MODE_FULL_SPECTRUM || renderMode == RENDER_MODE_INVERTED_FULL_SPECTRUM) {
						pixels[pixelIndex++] = ThermalDecoder.colorRamp1275(sampleValue);
					} else {
						// Combine the scaled sample into an ARGB_8888 pixel
						redValue = (int) (sampleValue * nonGreenColorOffset) + imageBrightness;
						greenValue = (int) (sampleValue * greenColorOffset) + imageBrightness;
						// A channel above 255 is held at 255.
						redValue = Math.min(redValue, 255);
						greenValue = Math.min(greenValue, 255);
						pixels[pixelIndex++] = 0xFF000000 | redValue << 16 | greenValue << 8 | redValue;
					}

					if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
						break;
					}
				}

				workingOnData = false;
				frameBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
				outputBitmap = Bitmap.createBitmap(frameBitmap, 0, 0, width, height, rotationMatrix, true);
				// the bitmap is drawn on the foreground thread in onProgressUpdate
				publishProgress();
				workingOnData = false;
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
			} catch (Throwable t) {
				Log.e("Error", "" + t);
			} finally {
				// The busy flag is cleared however the loop ends.
				workingOnData = false;
			}
			workingOnData = false;
		}
		return null;
	}

	@SuppressLint("NewApi")
	public void start() {
		// From API 11, the thread pool lets this run in parallel instead of queuing behind other
		// AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			execute();
	}
}
