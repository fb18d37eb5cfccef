/*
 * Robolectric tests of the capture screen and its helpers. Each test starts from a fresh process
 * with a back camera at index 0 and a front one at index 1. openCapture builds the activity,
 * drives the surface callbacks the way a host would, and waits for the preview. frame builds NV21
 * bytes of known brightness and colour, and record feeds one frame and then starts and stops
 * recording. The tests check the JPEGs handed to the maker, the warning after a single frame,
 * front-camera mirroring, the release of the camera and timer threads, the shake detector and the
 * sound player.
 */
package app.zenvetia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import wshz.zenvetia.camera.CameraCapture;
import wshz.zenvetia.camera.CameraWrapper;
import wshz.zenvetia.camera.ShakeDetector;
import wshz.zenvetia.camera.SoundPlayer;
import wshz.zenvetia.settings.GifNameCache;
import zenvetia.widget.CaptureButn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Capturing frames with the camera: preview, recording, handing the frames to the maker. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Set by openCapture; the tests that use the camera read it after that call.
     */
    private ActivityController<GifCaptureActivity> controller;
    private GifCaptureActivity activity;

    /**
     * Runs before each test: the process state is reset, then ShadowCamera reports these two
     * cameras by index.
     */
    @Before
    public void cameras() {
        TestSupport.freshProcess();
        // the host's cameras: a back one, and a front one at index 1
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The 90 and 270 degree orientations are what the saved frames are turned by, so a
        // landscape frame comes out upright.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Opens the capture screen and plays the host: the surface is made and gets its size. */
    private void openCapture() throws Exception {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GifCaptureActivity.class).setup();
        activity = controller.get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // The fake holder does not call its callbacks, so each registered one is sent
        // surfaceCreated and then surfaceChanged with the view's own size.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, activity.surfaceView.getWidth(), activity.surfaceView.getHeight());
        }
        // A running preview and an enabled settings button are the signs that the camera is ready;
        // waitFor polls until both hold.
        TestSupport.waitFor(() -> activity.camera.isPreviewing() && activity.settingButton.isEnabled());
    }

    /** An NV21 frame, as the camera hands it in: Y, then V and U for each 2x2 block. */
    private byte[] frame(int leftY, int rightY, int u, int v) {
        // NV21 layout: w*h luma bytes, then w*h/2 bytes of V,U pairs, one pair per 2x2 block; a
        // 4x2 preview gives 8 Y bytes and then V,U,V,U.
        int w = activity.camera.getPreviewWidth(), h = activity.camera.getPreviewHeight();
        byte[] data = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            // Each row's left half gets leftY and its right half rightY, so the two halves can be
            // told apart after turning and mirroring.
            Arrays.fill(data, y * w, y * w + w / 2, (byte) leftY);
            Arrays.fill(data, y * w + w / 2, y * w + w, (byte) rightY);
        }
        // Every block gets the same V and U, so the whole frame has one hue.
        for (int i = w * h; i < data.length; i += 2) {
            data[i] = (byte) v;
            data[i + 1] = (byte) u;
        }
        return data;
    }

    private void record(byte[] frame, int frames) throws Exception {
        // Feeds the frame as the preview callback would, before recording starts.
        activity.camera.onPreviewFrame(frame, null);
        activity.recordButton.performClick();
        assertEquals(CaptureButn.CAPTURE_STATE_DOING, activity.recordButton.getCaptureState());
        // Waits until at least the wanted number of frames are pending in the cache; the second
        // click stops recording.
        TestSupport.waitFor(() -> GifNameCache.getInstance().pendingSize() >= frames);
        activity.recordButton.performClick();
        TestSupport.idle(50);
    }

    @Test
    public void homesCaptureButtonOpensTheCaptureScreen() {
        // The home screen's capture view should start the capture screen; the 1000 ms idle lets
        // the start happen.
        ZenveTiaActivity home = Robolectric.buildActivity(ZenveTiaActivity.class).setup().get();
        home.captureView.performClick();
        TestSupport.idle(1000);
        assertEquals(GifCaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePreviewStartsWithTheButtonsOn() throws Exception {
        openCapture();
        assertTrue(activity.camera.isPreviewing());
        assertTrue(activity.galleryButton.isEnabled() && activity.switchButton.isEnabled());
        assertEquals(View.VISIBLE, activity.switchButton.getVisibility());
        TestSupport.screenshot(activity, "capture");
    }

    @Test
    public void threeRecordedFramesGoToTheMakerAsJpegsOfTheirColour() throws Exception {
        openCapture();
        record(frame(150, 150, 90, 200), 3);
        Intent make = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifMakeActivity.class.getName(), make.getComponent().getClassName());
        GifNameCache cache = GifNameCache.getInstance();
        assertTrue(cache.size() >= 3);
        Bitmap saved = BitmapFactory.decodeFile(cache.nameAt(0));
        assertTrue(cache.nameAt(0).endsWith(".jpg"));
        // a landscape frame, turned upright and scaled so its longer side is 320
        assertEquals(320, Math.max(saved.getWidth(), saved.getHeight()));
        assertTrue(saved.getHeight() > saved.getWidth());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Y 150, U 90, V 200 is an orange red (BT.601)
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 247 && Math.abs(Color.green(pixel) - 112) < 8
                && Math.abs(Color.blue(pixel) - 79) < 8);
    }

    @Test
    public void oneFrameIsNotEnoughAndTheRecordButtonComesBack() throws Exception {
        openCapture();
        // after the first frame the loop waits longer than the test takes, so a slow machine saves no second one
        Field interval = CameraCapture.class.getDeclaredField("loopIntervalMs");
        interval.setAccessible(true);
        interval.setInt(activity.camera, 10000);
        record(frame(150, 150, 128, 128), 1);
        // paused: the dial takes no drags until the next start
        assertEquals(CaptureButn.CAPTURE_STATE_PAUSE, activity.recordButton.getCaptureState());
        // Exactly one frame was saved, no maker screen was started, and the toast gives the same
        // warning the chooser uses.
        assertEquals(1, GifNameCache.getInstance().size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.warning_picture_none), ShadowToast.getTextOfLatestToast());
        // The record button is off right after the warning and comes back on within 600 ms.
        assertFalse(activity.recordButton.isEnabled());
        TestSupport.idle(600);
        assertTrue(activity.recordButton.isEnabled());
    }

    @Test
    public void theFrontCameraMirrorsTheFrames() throws Exception {
        openCapture();
        // The switch goes to camera 1, the front one, and the test waits for its preview to be
        // running again.
        activity.switchButton.performClick();
        TestSupport.waitFor(() -> CameraWrapper.getCurrentCameraId() == 1 && activity.camera.isPreviewing()
                && activity.settingButton.isEnabled());
        record(frame(40, 230, 128, 128), 2);
        Bitmap saved = BitmapFactory.decodeFile(GifNameCache.getInstance().nameAt(0));
        // the frame's left half is dark; mirrored and turned upright it ends up at the bottom
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, 10)) > 200);
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 10)) < 40);
    }

    /**
     * Counts live threads whose names start with "Timer-", the names java.util.Timer gives its
     * threads.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void leavingReleasesTheCameraAndClosingEndsTheTimers() throws Exception {
        // Baseline taken before the screen opens, so timers already alive do not fail the test.
        int timers = timerThreads();
        openCapture();
        // Pausing alone must stop the preview and set stopping, before stop and destroy.
        controller.pause();
        assertFalse(activity.camera.isPreviewing());
        assertTrue(activity.stopping);
        controller.stop().destroy();
        // After destroy, the live timer count must fall back to the baseline or below.
        TestSupport.waitFor(() -> timerThreads() <= timers);
    }

    @Test
    public void aPhoneHeldStillAtAnyHeadingIsNotShaking() {
        final ArrayList<Integer> states = new ArrayList<Integer>();
        // The listener records each state the detector reports; an empty list means none was
        // reported.
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), (state, shaken) -> states.add(state));
        detector.start();
        // The same orientation reading, heading 180 with pitch -20 and roll 5, is sent twice, so
        // nothing has moved.
        SensorEvent still = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] { 180f, -20f, 5f }).build();
        detector.onSensorChanged(still);
        detector.onSensorChanged(still);
        assertEquals(new ArrayList<Integer>(), states);
    }

    @Test
    public void aSoundThatCannotBeLoadedIsNotPlayed() {
        // There is no assertion: the test passes if neither play throws, after a missing file and
        // after a drawable that is not a sound.
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        player.loadFile("/sdcard/missing.ogg");
        player.play();
        player.loadResource(R.drawable.thumb_normal);
        player.play();
    }
}
