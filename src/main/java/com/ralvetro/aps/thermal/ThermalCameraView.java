/*
 * Shows the camera preview on a SurfaceView and turns each preview frame into a false-colour
 * image. The preview callback decodes the raw frame bytes through ThermalDecoder using the current
 * brightness and render mode, rotates the result, and hands it to ThermalActivity.drawView for
 * drawing; when saveCurrentFrame is set it also passes the frame to a BitmapSaver. Surface
 * callbacks and onResume/onPause attach and release the camera. surfaceCreated caches the
 * Camera.Parameters that setZoomLevel and toggleFlash later change. renderMode and isFlashOn are
 * static, so all instances share them.
 */
package com.ralvetro.aps.thermal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("deprecation")
public class ThermalCameraView extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
	/**
	 * Number of modes toggleRenderMode cycles through, giving renderMode values 0 to 3.
	 */
	private static int renderModeCount = 4;
	private SurfaceHolder surfaceHolder;
	public static boolean isFlashOn = false;
	public Context ctx;
	public Bitmap editedBitmap;
	protected Bitmap renderedBitmap;
	/**
	 * Reused decoder output, one ARGB int per preview pixel; its length sets how many frame bytes
	 * are decoded.
	 */
	public int[] pixels_preview;
	public static int renderMode = 0;
	public static boolean isRunning = true;
	/**
	 * Set by a caller to save the next decoded frame; the preview callback clears it before
	 * starting the save, so one request saves one frame.
	 */
	public boolean saveCurrentFrame = false;
	public boolean busyProcessing = false;
	/**
	 * Defaults used until the camera's real preview size is read.
	 */
	protected int previewHeight = 480;
	protected int previewWidth = 320;
	/**
	 * Added to each luma byte before colour mapping, wrapping modulo 256.
	 */
	public int imageBrightness=80;
	/**
	 * The constructors set a 90 degree rotation; for a front camera the preview callback replaces
	 * it with 270 on every frame.
	 */
	Matrix rotationMatrix = new Matrix();

	/**
	 * Writes the parameters back and restarts the preview even when no off mode is listed, in
	 * which case the flash setting is left unchanged.
	 */
	public static void FlashOff(Camera camera) {
		final Camera.Parameters p = camera.getParameters();
		List<String> flashModes = p.getSupportedFlashModes();
		if (flashModes == null) flashModes = Collections.emptyList(); // a camera without a flash
		if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
			// Turn Off the Flash
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(p);
		camera.startPreview();
	}

	/**
	 * Torch is tried before plain flash; if neither is listed, the parameters are written back
	 * unchanged.
	 */
	public static void FlashOn(Camera camera) {
		final Camera.Parameters p = camera.getParameters();
		List<String> flashModes = p.getSupportedFlashModes();
		if (flashModes == null) flashModes = Collections.emptyList(); // a camera without a flash
		// Prefer torch, fall back to plain flash
		if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			// Turn on the flash
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		}
		camera.setParameters(p);
		camera.startPreview();
	}
	/**
	 * Applies the first of focusValues that the camera lists, in the order given. Example: passing
	 * continuous-picture and then auto to a camera listing only auto selects auto; with no match
	 * or no list the focus mode stays as it was.
	 */
	public static void setFocusModeParameter(Camera.Parameters p, String... focusValues) {
	    List<String> focusModes = p.getSupportedFocusModes();
	    if (focusModes != null) {
	        for (String focusValue : focusValues) {
	            if (focusModes.contains(focusValue)) {
	                p.setFocusMode(focusValue);
	                break;
	            }
	        }
	    }
	}

	/**
	 * Runs once per preview frame: the decoder fills pixels_preview, and setPixels copies it into
	 * editedBitmap with stride previewWidth before the rotated copy is made.
	 */
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			try
			{
				Thread.sleep(1);
			} catch (InterruptedException e)
			{}
			editedBitmap.setPixels(ThermalDecoder.shortDecodeThermal(pixels_preview, data, imageBrightness, renderMode), 0, previewWidth, 0, 0, previewWidth, previewHeight);
			if (ThermalActivity.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) 
			{
				rotationMatrix.setRotate(270);
			}
			try
			{
				// On OutOfMemoryError renderedBitmap keeps its previous value, so the previous
				// frame is drawn, and saved if requested, again.
				renderedBitmap = Bitmap.createBitmap(editedBitmap, 0, 0, previewWidth, previewHeight, rotationMatrix, true);
			} catch (OutOfMemoryError e)
			{}

			if (saveCurrentFrame)
			{
				// Cleared before the saver starts so the following frame does not start a second
				// save.
				saveCurrentFrame = false;
				BitmapSaver saver = new BitmapSaver(ctx, renderedBitmap);
				saver.start();
			}
			ThermalActivity.drawView.setBitmapToDraw(renderedBitmap);
		}
	};

	public boolean isFlashOn() {
		return isFlashOn;
	}
	public static void toggleRenderMode(Context context)
	{
		// Example: from mode 3, (3 + 1) % 4 = 0 wraps back to the first mode.
		renderMode = (renderMode + 1) % renderModeCount;
	}

	/**
	 * Turns the flash on when isFlashOn is false, preferring plain flash over torch, and off when
	 * it is true; if the needed mode is not listed, isFlashOn stays as it was and the unchanged
	 * parameters are reapplied.
	 */
	public void mytoggleFlash(Camera camera) {
		Camera.Parameters p = camera.getParameters();
		List<String> flashModes = p.getSupportedFlashModes();
		if (flashModes == null) flashModes = Collections.emptyList(); // a camera without a flash
		if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON) && !isFlashOn) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			isFlashOn = true;
		} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && !isFlashOn) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			isFlashOn = true;
		} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF) && isFlashOn) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			isFlashOn = false;
		}
		camera.setParameters(p);
		camera.startPreview();
	}

	/**
	 * Every constructor resets the static isFlashOn and isRunning, so creating a view resets them
	 * for all instances.
	 */
	public ThermalCameraView(Context context) {
		super(context);
		isFlashOn = false;
		ctx = context;
		saveCurrentFrame = false;
		rotationMatrix.postRotate(90);
		isRunning = true;
	}
	
	public ThermalCameraView(Context context, AttributeSet attrs) {
		  super(context, attrs);
		  isFlashOn = false;
		  saveCurrentFrame = false;
		  rotationMatrix.postRotate(90);
		  isRunning = true;
		  ctx = context;
		}
	
	public ThermalCameraView(Context context, AttributeSet attrs,  int defStyle) {
		  super(context,attrs,defStyle);
		  isFlashOn = false;
		  saveCurrentFrame = false;
		  rotationMatrix.postRotate(90);
		  isRunning = true;
		  ctx = context;
		}
	
	/**
	 * Only this constructor reads the preview size to allocate pixels_preview and editedBitmap and
	 * registers for surface callbacks, so it is the one that leaves the view ready to decode
	 * frames.
	 */
	public ThermalCameraView(Context context, Camera newCamera, int cameraId) {
		super(context);
		isFlashOn = false;
		ctx = context;
		saveCurrentFrame = false;
		camera = newCamera;
		isRunning = true;
		rotationMatrix.postRotate(90);
		Camera.Size previewSize = camera.getParameters().getPreviewSize();
		previewWidth = previewSize.width;
		previewHeight = previewSize.height;
		pixels_preview = new int[previewWidth * previewHeight];
		editedBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
		{
			// Before Honeycomb a camera preview needs a push-buffer surface; later versions set
			// the type automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
	}

	/**
	 * Reopens the camera through ThermalActivity and restarts the preview on the existing surface
	 * holder.
	 */
	public void onResume() {
		camera = ThermalActivity.getCameraInstance();
		// null when the camera cannot be opened, e.g. while another app holds it
		if (camera == null) return;
		camera.setPreviewCallback(previewCallback);
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("NightVision", "PreviewDisplay Error => " + e.getMessage());
		}
	}

	public void onPause() {
		// The callback is detached before release so no frame is delivered for a released camera;
		// camera must be non-null here, which needs a successful open beforehand.
		camera.setPreviewCallback(null);
		FrameProcessor.isRunning = false;
		camera.release();
		camera = null;
	}
	public void setImageBrightness(int brightness)
	{
		this.imageBrightness = brightness;
	}
	/**
	 * Cached in surfaceCreated and null until then; in that case setZoomLevel's exception is
	 * caught and printed, and toggleFlash does nothing.
	 */
	private Camera.Parameters parameters;

	/**
	 * zoom must lie between 0 and the camera's maximum zoom; failures are printed, not thrown.
	 */
	public void setZoomLevel(int zoom)
	{
		try
		{
			parameters.setZoom(zoom);   
			camera.setParameters(parameters);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (surfaceHolder.getSurface() == null)
		{
			// preview surface does not exist
			return;
		}
		camera.setPreviewCallback(previewCallback);
		// start preview with new settings
		try 
		{
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("CameraView", "Error starting camera preview: " + e.getMessage());
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Starts the preview first, then caches the parameters and reallocates editedBitmap at the
		// camera's real preview size.
		try {
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			
			parameters = camera.getParameters();
		    Camera.Size previewSize = parameters.getPreviewSize();
			if (previewSize != null) 
			{
				previewWidth = previewSize.width;
				previewHeight = previewSize.height;
			}
			editedBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
			Log.i("NightVision", "Supported Exposure Modes:" + parameters.get("exposure-mode-values"));
			Log.i("NightVision", "Supported White Balance Modes:" + parameters.get("whitebalance-values"));
			Log.i("NightVision", "Supported Color Effects :" + parameters.getColorEffect());
			Log.i("NightVision", "Supported Anti Banding :" + parameters.getAntibanding());
			Log.i("NightVision", "Supported Scene Modes :" + parameters.getSupportedSceneModes());
			Log.i("NightVision", "Supported Picture Sizes  :" + parameters.getSupportedPictureSizes());
			Log.i("NightVision", "Supported White Balance :" + parameters.getSupportedWhiteBalance());
			
		} catch (IOException e) 
		{
			Log.d("CameraView", "Error setting camera preview: " + e.getMessage());
			// Without a preview, parameters stays null and the settings below are not applied.
			return;
		}
      
		// Auto white balance and the night scene mode are applied only when the camera lists them.
		List<String> whiteBalance = parameters.getSupportedWhiteBalance();
	    if (null!=whiteBalance && whiteBalance.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) 
	    {
	        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);   
	    }
	    List<String> sceneModes = parameters.getSupportedSceneModes();
	    if (null != sceneModes && sceneModes.contains(Camera.Parameters.SCENE_MODE_NIGHT)) 
	    {
	    	parameters.setSceneMode(Camera.Parameters.SCENE_MODE_NIGHT);
	    }
	    camera.setParameters(parameters);
	    	   
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only stops FrameProcessor; the camera itself is released in onPause.
		FrameProcessor.isRunning = false;
	}

	/**
	 * Cycles on the cached parameters: torch goes to off, off goes to torch or else plain flash,
	 * and on goes to off, updating isFlashOn. Any other current mode, such as auto, is left alone,
	 * but the parameters are still written back.
	 */
	public void toggleFlash() {
		if (null != parameters) 
		{
			List<String> flashModes = parameters.getSupportedFlashModes();
			if (flashModes != null && flashModes.size() > 0)
			{
				if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) 
				{
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) 
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						isFlashOn = false;
					}
				} else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) 
				{
					// prefer torch, fall back to plain flash
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) 
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						isFlashOn = true;
					} else if (flashModes.contains(Camera.Parameters.FLASH_MODE_ON)) 
					{
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						isFlashOn = true;
					}
				} else if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON)
						&& flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) 
				{
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					isFlashOn = false;
				}
				camera.setParameters(parameters);
			}
		}
	}	
}
