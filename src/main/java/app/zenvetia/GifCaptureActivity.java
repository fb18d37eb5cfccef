package app.zenvetia;

import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;

import wshz.zenvetia.camera.CameraCapture;
import wshz.zenvetia.camera.ShakeDetector;
import wshz.zenvetia.camera.ShakeListener;
import wshz.zenvetia.settings.ActivityStack;
import wshz.zenvetia.settings.GifNameCache;
import zenvetia.widget.CaptureButn;

/**
 * Capture screen: a camera preview, and a record dial that saves a frame every 200 ms until its
 * countdown ends or it is tapped again; two frames or more go on to the GIF maker.
 */
public class GifCaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback,
        ShakeListener, wshz.zenvetia.camera.CaptureListener, zenvetia.widget.CaptureListener {
    CameraCapture camera;
    int cameraId;
    /**
     * Set in onPause and cleared in onResume, but read from the worker and the dial's timer
     * thread, hence volatile.
     */
    volatile boolean stopping;
    Handler handler;
    SurfaceView surfaceView;
    View previewFrame;
    View overlayView;
    View topCover;
    View bottomCover;
    int topCoverSize;
    int bottomCoverSize;
    View switchButton;
    View galleryButton;
    View settingButton;
    CaptureButn recordButton;
    ShakeDetector shakeDetector;
    CaptureOrientationListener orientationListener;
    Timer captureTimer;
    /**
     * True between a sized surfaceChanged and surfaceDestroyed; the camera starts when this is set
     * and the screen is resumed, whichever comes last.
     */
    private boolean surfaceReady;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gif_capture_activity);
        // A new capture starts from an empty frame pool.
        GifNameCache.getInstance().commit();
        handler = new Handler();
        // CameraCapture binds its handler to this thread's looper, so it is made here.
        camera = new CameraCapture();
        camera.setCaptureListener(this);

        previewFrame = findViewById(R.id.capture_preview_frame);
        surfaceView = (SurfaceView) findViewById(R.id.capture_surface);
        surfaceView.getHolder().addCallback(camera);
        surfaceView.getHolder().addCallback(this);
        topCover = findViewById(R.id.capture_top_cover);
        bottomCover = findViewById(R.id.capture_bottom_cover);
        overlayView = findViewById(R.id.capture_overlay);
        recordButton = (CaptureButn) findViewById(R.id.capture_record_butn);
        recordButton.setCaptureListener(this);
        recordButton.setProgress(recordButton.getLastProgress());
        recordButton.setOnClickListener(this);
        switchButton = findViewById(R.id.capture_switch_butn);
        switchButton.setOnClickListener(this);
        galleryButton = findViewById(R.id.capture_gallery_butn);
        galleryButton.setOnClickListener(this);
        settingButton = findViewById(R.id.capture_setting_butn);
        settingButton.setOnClickListener(this);

        orientationListener = new CaptureOrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
        shakeDetector = new ShakeDetector(this, this);
        captureTimer = new Timer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the camera starts, or canStart would refuse the dial.
        stopping = false;
        if (surfaceReady) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        // Set before the dial is paused, so a stop it reports opens no screen.
        stopping = true;
        if (recordButton.getCaptureState() == CaptureButn.CAPTURE_STATE_DOING) {
            recordButton.pauseCapture();
        }
        // Runs on this thread, so the stop is done before super.onPause returns.
        new CaptureStopTask(this).run();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        recordButton.release();
        super.onDestroy();
    }

    /** Opens the camera and starts the preview on a worker; it needs a surface with a size. */
    private void startCamera() {
        // Each call makes a new thread and returns at once.
        new Thread(new CaptureStartTask(this)).start();
    }

    /** Runs on the worker once the camera previews. */
    void startPreview() {
        orientationListener.enable();
        shakeDetector.start();
        // The timer from onCreate or the last start is replaced; its thread ends.
        captureTimer.cancel();
        captureTimer = new Timer();
        // The preview is landscape shown upright: at the surface's width it is
        // width * previewWidth / previewHeight high, and the covers hide the rest.
        int shown = surfaceView.getWidth() * camera.getPreviewWidth() / camera.getPreviewHeight();
        // A preview taller than the surface leaves both covers at 0.
        topCoverSize = Math.max(0, (surfaceView.getHeight() - shown) / 2);
        bottomCoverSize = topCoverSize;
    }

    void onPreviewStarted() {
        if (camera.hasPreviewError() || !camera.isPreviewing()) {
            showToast(R.string.capture_error);
        }
        switchButton.setVisibility(CameraCapture.hasFrontCamera() ? View.VISIBLE : View.GONE);
        // Upright portrait until the orientation listener reports otherwise.
        camera.setRotation(90);
    }

    void resizeCover(View cover, int size) {
        ViewGroup.LayoutParams params = cover.getLayoutParams();
        // Only the height changes; the other params stay.
        params.height = size;
        cover.setLayoutParams(params);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capture_record_butn:
                if (recordButton.getCaptureState() == CaptureButn.CAPTURE_STATE_DOING) {
                    recordButton.pauseCapture();
                } else {
                    recordButton.startCapture();
                }
                break;
            case R.id.capture_switch_butn:
                // Toggles between ids 0 and 1, then starts the camera again.
                cameraId = 1 - cameraId;
                startCamera();
                break;
            case R.id.capture_gallery_butn:
                // Open gallery screens are finished first; this screen is not finished here.
                ActivityStack.startActivityFinishing(this, BrowseGifActivity.class);
                break;
            case R.id.capture_setting_butn:
                ActivityStack.startActivityFinishing(this, SettingActivity.class);
                break;
            default:
                break;
        }
    }

    /** The record dial may start: the preview runs and has delivered a frame. */
    public boolean canStart() {
        // startLoop is called only once both checks pass; its answer then decides.
        return !stopping && camera.isPreviewing() && camera.startLoop();
    }

    /** The countdown ended or the dial was tapped; this may run on the dial's timer thread. */
    public void onCaptureStopped() {
        camera.stopLoop();
        // The handler was made on the UI thread in onCreate, so the views and screen change are
        // handled there.
        handler.post(new Runnable() {
            public void run() {
                // Leaving the screen stops a recording too; then nothing opens.
                if (stopping) {
                    return;
                }
                // Fewer than two saved frames make no animation; the dial stays off for 500 ms.
                if (GifNameCache.getInstance().size() >= 2) {
                    ActivityStack.startActivityFinishing(GifCaptureActivity.this, GifMakeActivity.class);
                } else {
                    recordButton.setEnabled(false);
                    showToast(R.string.warning_picture_none);
                    handler.postDelayed(new EnableRecordButtonTask(GifCaptureActivity.this), 500L);
                }
            }
        });
    }

    /** A frame was saved (result 0), or the camera failed; a failure stops the recording. */
    public void onCapture(int result, int totalGif, CameraCapture capture) {
        // A failure while not recording is ignored.
        if (result < 0 && recordButton.getCaptureState() == CaptureButn.CAPTURE_STATE_DOING) {
            recordButton.pauseCapture();
            showToast(R.string.capture_error);
        }
    }

    /** Once the phone is held still again, the camera focuses. */
    public void onShakeStateChanged(int state, ShakeDetector detector) {
        if (state == 2) {
            camera.triggerAutoFocus();
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the first sized change starts the camera; later size changes do not, until
        // surfaceDestroyed clears the flag.
        if (width > 0 && height > 0 && !surfaceReady) {
            surfaceReady = true;
            // While paused, onResume starts it instead.
            if (!stopping) {
                startCamera();
            }
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
