/*
 * Opens a camera, sizes its preview, puts a ThermalCameraView into the layout and wires the zoom,
 * brightness, flash, camera-switch and shutter controls. onResume calls Load, which opens the
 * camera, sets its display orientation, picks a preview size and then runs initViews; onPause
 * removes the view and releases the camera, so the two must stay paired. changeCamera tears down
 * the view and camera, flips the id and calls Load again. The camera, the draw view and the camera
 * id are static, so other classes such as FrameProcessor read them directly. A tap anywhere cycles
 * the render mode, and the menu offers share and gallery.
 */
package com.ralvetro.aps.thermal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ralvetro.aps.R;
import com.ralvetro.aps.TakePhoto;

import java.util.List;

public class ThermalActivity extends Activity {
    /**
     * changeCamera only ever sets 0 or 1.
     */
    static public int cameraId = 0;
    static public String lastFileSaved = null;
    /**
     * Static so FrameProcessor.onProgressUpdate can hand each finished frame to it.
     */
    static public DrawView drawView;
    /**
     * Static because getCameraInstance is static; it is null until Load opens a camera and again
     * after releaseCamera.
     */
    static public Camera camera;
    public ThermalCameraView cameraView;
    public Button btnFlash;
    private AppCompatSeekBar zoomSeekBar;
    /**
     * Its range is 0 to 128, set in initViews.
     */
    private VerticalSeekBar brightnessSeekBar;
    /**
     * One listener serves both bars and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.seekbarZoom:
                    try {
                        // Progress runs from 0 to the camera's max zoom, which initViews sets as
                        // the bar's maximum.
                        cameraView.setZoomLevel(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.seekbarBrightness:
                    try {
                        // With the bar's maximum at 128 the mask leaves progress unchanged, for
                        // example 100 stays 100; it only keeps the value in 0 to 255.
                        cameraView.setImageBrightness(255 & progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    LinearLayout greenLinearLayout;
    private Button btnTakePicture, btnChangeCamera, btnNight;
    private LinearLayout zoomLayout;
    private Context context;
    private FrameLayout mainFrameLayout;
    /**
     * These hold the display size in pixels, not the preview size that choosePreviewSize picks.
     */
    private int previewWidth, previewHeight;

    /**
     * Runs from onCreate and again from every Load; each run adds a new camera view and wires
     * every control.
     */
    private void initViews() {
        try {
            drawView = findViewById(R.id.drawView);
            mainFrameLayout = findViewById(R.id.mainFrameLayout);

            createCameraView();

            greenLinearLayout = findViewById(R.id.greenLinearlayout);
            greenLinearLayout.setVisibility(LinearLayout.GONE);

            zoomLayout = findViewById(R.id.llZoom);
            zoomSeekBar = findViewById(R.id.seekbarZoom);
            boolean zoomSupported = (camera != null) && (camera.getParameters().isZoomSupported());
            if (zoomSupported) {
                zoomSeekBar.setMax(camera.getParameters().getMaxZoom());
                zoomSeekBar.setOnSeekBarChangeListener(seekBarListener);
                brightnessSeekBar = findViewById(R.id.seekbarBrightness);
                // This caps the brightness offset that reaches the camera view at 128.
                brightnessSeekBar.setMax(128);
                brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);

                btnChangeCamera = findViewById(R.id.btnChangeCamera);
                btnNight = findViewById(R.id.bSamiBagPula);
                btnNight.setText("Night");
                btnNight.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                    }
                });

                // Switching needs a second camera, so the button is hidden on a device with one.
                if (Camera.getNumberOfCameras() == 1) {
                    btnChangeCamera.setVisibility(View.GONE);
                }

                btnChangeCamera.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        changeCamera();

                        // The flash button is shown only for the back camera and gets its default
                        // icon back after each switch.
                        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            btnFlash.setVisibility(View.GONE);
                        } else {
                            btnFlash.setVisibility(View.VISIBLE);
                            btnFlash.setBackgroundResource(R.drawable.flash);
                        }
                    }
                });

                if (Camera.getNumberOfCameras() == 1) {
                    btnChangeCamera.setVisibility(View.GONE);
                }

                btnFlash = findViewById(R.id.btnFlash);
                btnFlash.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The Handler is made on the UI thread inside onClick, so the toggle runs
                        // there later, after this click returns.
                        final Handler handler = new Handler();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (cameraView != null)
                                        cameraView.toggleFlash();
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                });

                btnTakePicture = findViewById(R.id.btnTakePicture);
                btnTakePicture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The save and shutter sound run on their own thread so the click returns
                        // at once.
                        Thread thread = new Thread(new Runnable() {
                            public void run() {
                                saveNextFrameWithShutter();
                            }
                        });
                        thread.start();
                    }
                });
            }

            zoomLayout.setVisibility(zoomSupported ? View.VISIBLE : View.GONE);
            // Runs whether or not zoom is supported; each setOn...Listener call here replaces the
            // listener set above.
            brightnessSeekBar = findViewById(R.id.seekbarBrightness);
            brightnessSeekBar.setMax(128);
            brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);

            btnChangeCamera = findViewById(R.id.btnChangeCamera);
            btnNight = findViewById(R.id.bSamiBagPula);
            btnNight.setText("Night");
            btnNight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                }
            });

            if (Camera.getNumberOfCameras() == 1) {
                btnChangeCamera.setVisibility(View.GONE);
            }

            btnChangeCamera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    changeCamera();
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        btnFlash.setVisibility(View.GONE);
                    } else {
                        btnFlash.setVisibility(View.VISIBLE);
                        btnFlash.setBackgroundResource(R.drawable.flash);
                    }
                }
            });

            if (Camera.getNumberOfCameras() == 1) {
                btnChangeCamera.setVisibility(View.GONE);
            }

            btnFlash = findViewById(R.id.btnFlash);
            btnFlash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (cameraView != null)
                                    cameraView.toggleFlash();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });

            btnTakePicture = findViewById(R.id.btnTakePicture);
            btnTakePicture.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            saveNextFrameWithShutter();
                        }
                    });
                    thread.start();
                }
            });

        } catch (NullPointerException e) {
            Log.e("NullEx", "" + e.getMessage());
        }
    }

    /**
     * Run on the shutter's worker thread, from either place initViews wires the button: asks the
     * camera view to save its next frame and plays the shutter sound, releasing the player at its end.
     */
    private void saveNextFrameWithShutter() {
        // Read once: the UI thread clears cameraView on pause or a camera switch.
        ThermalCameraView view = cameraView;
        if (view != null) view.saveCurrentFrame = true;
        // Each shot creates its own player.
        MediaPlayer player = MediaPlayer.create(this, R.raw.shutter_sound);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer done) {
                // Frees the player once the sound has played, since nothing else keeps a reference
                // to it.
                done.release();
            }
        });
        player.start();
    }

    private void createCameraView() {
        // Uses whatever the static camera holds at this moment, which can be null when called from
        // onCreate.
        cameraView = new ThermalCameraView(this, camera, cameraId);
        // Index 0 puts the camera view beneath the layout's other children, so the controls draw
        // on top of it.
        mainFrameLayout.addView(cameraView, 0);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Nulling the field makes the null checks in changeCamera and initViews treat the
            // camera as gone.
            camera = null;
        }
    }

    /**
     * Takes the largest supported size by area that either fits within 66% of the screen in both
     * directions or fits the screen with width and height swapped. For example, on a 1080x1920
     * screen, 1920x1080 fails the first test but passes the swapped one (1920 <= 1920, 1080 <=
     * 1080) and beats 1280x720. If no size qualifies, the parameters are left unchanged.
     */
    private void choosePreviewSize(int previewWidth, int previewHeight, Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        Camera.Size bestSize = null;
        for (Camera.Size size : supportedSizes) {
            // && binds tighter than ||, so this is two whole alternatives.
            if (size.width <= previewWidth * 0.66 && size.height <= previewHeight * 0.66 || size.width <= previewHeight && size.height <= previewWidth) {
                if (bestSize == null || size.width * size.height > bestSize.width * bestSize.height) {
                    bestSize = size;
                }
            }
        }
        if (bestSize != null) {
            Log.e("CameraSize", "Chosen size => width=" + bestSize.width + " height=" + bestSize.height);
            parameters.setPreviewSize(bestSize.width, bestSize.height);
            camera.setParameters(parameters);
        }
    }

    /**
     * Returns null when opening throws, for example when another app holds the camera; callers
     * must check for that.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // On Gingerbread and later the chosen id is opened; older versions only open the
                // default camera.
                c = Camera.open(cameraId);
            } else {
                c = Camera.open();
            }
        } catch (Exception e) {
            Log.e("NightVision", "ErrorCameraInit: " + e.getMessage());
        }
        return c;
    }

    /**
     * Sets how the preview is turned so it appears upright for the current screen rotation.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        // the facing check uses the info of the camera being set up
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For the front camera the sum is then reversed to undo the mirror: orientation 270 at
            // rotation 0 gives 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For the back camera, orientation 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90;
            // adding 360 keeps the result from going negative.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Does nothing past the open attempt if no camera opens, so no views are built in that case.
     */
    public void Load() {
        camera = getCameraInstance();
        if (camera != null) {
            setCameraDisplayOrientation(this, cameraId, camera);

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            previewWidth = point.x;
            previewHeight = point.y;
            choosePreviewSize(previewWidth, previewHeight, camera);
            // Runs after the camera is open so the zoom check in initViews can see it.
            initViews();
            // Started by the take-photo shortcut: one photo, once, as the shutter button takes it.
            if (getIntent().getBooleanExtra(TakePhoto.TAKE_PHOTO, false)) {
                // Load runs again on every resume and camera switch, and getIntent keeps the
                // extra, so it is removed before the click.
                getIntent().removeExtra(TakePhoto.TAKE_PHOTO);
                // Calls the shutter listener directly, which starts the save thread as a tap
                // would.
                btnTakePicture.performClick();
            }
        }
    }

    public void changeCamera() {
        // Flips between 0 and 1: 0 becomes 1 and 1 becomes 0.
        cameraId = (cameraId + 1) % 2;
        Log.v("CurrentCamera", " Front means 1 = " + cameraId);
        // FrameProcessor reads frame data only while its copy equals the back-camera id, so after
        // a switch to the front camera it converts no pixels.
        FrameProcessor.cameraId = cameraId;
        mainFrameLayout.removeView(cameraView);
        cameraView = null;
        // doInBackground only does its work while this flag is set.
        FrameProcessor.isRunning = false;
        // camera is null when the last Load could not open one
        if (camera != null) {
            // The preview callback is detached before the camera is released, so no frames are
            // delivered to a released camera.
            camera.setPreviewCallback(null);
            camera.release();
        }
        // Load reopens the camera with the new id and rebuilds the view and controls.
        Load();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // Keeps the display awake while the preview is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;

        // No camera has been opened by this instance yet, so zoom controls stay hidden until the
        // initViews call in Load.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the superclass destroys the activity, so doInBackground skips
        // its work from then on.
        FrameProcessor.isRunning = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            onShare();
            return true;
        }

        if (item.getItemId() == R.id.action_gallery) {
            openGallery();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The view is removed and paused before releaseCamera frees the camera it uses.
        if (cameraView != null) {
            mainFrameLayout.removeView(cameraView);
            cameraView.onPause();
            cameraView = null;
        }

        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first start and after every pause, reopening the camera that onPause
        // released.
        Load();
    }

    /**
     * The share intent is built and started from a new thread.
     */
    public void onShare() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this out");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                // lastFileSaved stays null until a photo is saved; only then is a stream added.
                if (lastFileSaved != null) {
                    // This adds the last saved photo to the share as a file URI made from its
                    // stored path.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + lastFileSaved));
                }
                startActivity(Intent.createChooser(sendIntent, "Choice App to send email:"));
            }
        });

        thread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press itself toggles, so a tap changes the mode once rather than again on move
        // or release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ThermalCameraView.toggleRenderMode(this);
        }
        // Returning true consumes every touch event, including the ones that do not toggle.
        return true;
    }

    // Starting a new activity for result to get an Uri to an image from gallery
    public void openGallery() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Asks for any image type, with request code 0.
                startActivityForResult(intent, 0);
            }
        });
        thread.start();
    }
}
