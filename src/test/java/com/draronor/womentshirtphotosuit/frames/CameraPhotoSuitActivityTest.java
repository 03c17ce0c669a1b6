/*
 * Robolectric tests of the camera screen with native graphics and the PhoneCamera shadow in place
 * of Camera. The Before method registers a back camera (id 0) and a front camera (id 1) and the
 * shutter sound. launch waits until the cloth and the preview are drawn. Helpers then switch
 * cameras, pick a cloth through DressPhotoActivity, capture a crafted JPEG and fling the cloth.
 * PhoneCamera's static fields jpeg, busy and opened are shared between the shadow and the tests,
 * and capture sets jpeg before it presses the shutter.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPhotoSuitActivityTest.PhoneCamera.class)
public class CameraPhotoSuitActivityTest {

    /**
     * Robolectric's camera, handing the picture callback a real JPEG, refusing picture sizes it
     * does not list and failing to open while busy, as a phone's camera does.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * The bytes handed to the JPEG callback; capture sets them before each shutter press.
         */
        static byte[] jpeg;
        /**
         * While true, open throws, as a camera held by another app does.
         */
        static boolean busy;
        /**
         * Every camera opened, in order; camera() reads the last one as the camera in use.
         */
        static final List<Camera> opened = new ArrayList<>();
        /**
         * The Camera this shadow stands for, handed back to the picture callback.
         */
        @RealObject
        Camera real;

        @Implementation
        protected static Camera open(int id) {
            if (busy) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Delegates to Robolectric's open, so getLastOpenedCameraId still records the id.
            Camera camera = ShadowCamera.open(id);
            opened.add(camera);
            return camera;
        }

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Calls only the JPEG callback, and does so synchronously, so capture can read the
            // started editor right after the click. The shutter and raw callbacks are never
            // called.
            jpegCallback.onPictureTaken(jpeg, real);
        }

        @Override
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            // Rejects a picture size that is not in the supported list. For example, a screen that
            // copied the 1024x768 preview size into the picture size would fail here.
            if (!params.getSupportedPictureSizes().contains(params.getPictureSize())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(params);
        }
    }

    private ActivityController<CameraPhotoSuitActivity> controller;
    private CameraPhotoSuitActivity activity;
    private ImageView cloth;
    private Intent editor;

    @Before
    public void phoneWithTwoCameras() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Registers the light_switch_on sound with a 250 ms duration and no preparation delay, so
        // the media player shadow can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.light_switch_on),
                new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    private void launch() {
        controller = Robolectric.buildActivity(CameraPhotoSuitActivity.class).setup();
        activity = controller.get();
        cloth = (ImageView) activity.findViewById(R.id.imageViewCloth);
        // Both the cloth drawable and the measured preview may come from posted work, so the test
        // waits for both before going on.
        Idle.until("the cloth and the preview", 10000, () -> cloth.getDrawable() != null
                && activity.findViewById(R.id.camera_preview).getMeasuredWidth() > 0);
    }

    /** The camera facing is static: a run starts on whichever an earlier one left. */
    private void useCamera(int id) {
        // The facing persists across runs, so the button is clicked only when the other camera is
        // open; with two cameras, one click swaps them.
        if (ShadowCamera.getLastOpenedCameraId() != id) {
            activity.findViewById(R.id.btnCamera).performClick();
        }
        assertEquals(id, ShadowCamera.getLastOpenedCameraId());
    }

    private Camera camera() {
        // The most recently opened camera; this throws if none has been opened yet.
        return PhoneCamera.opened.get(PhoneCamera.opened.size() - 1);
    }

    /**
     * Writes the bitmap to a temporary JPEG at quality 95, sets the EXIF orientation tag in that
     * file and returns the file's bytes. The screen thus receives a real photo carrying that tag.
     */
    private static byte[] jpeg(Bitmap picture, int orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private void assertClothShown(int index) {
        int resource = ImageResources.getImages().get(index);
        // Compares the centre pixel of the resource with the centre of what the view shows. The
        // wait covers a cross-fade, during which shown reads the newest layer.
        int expected = Pictures.centre(BitmapFactory.decodeResource(activity.getResources(), resource));
        Idle.until("cloth " + index, 10000, () -> Pictures.centre(Pictures.shown(cloth)) == expected);
    }

    private void pickCloth(int position) {
        activity.findViewById(R.id.btnDress).performClick();
        // The dress button starts DressPhotoActivity for a result. The test builds that activity
        // from the same intent, clicks a grid item and feeds its result back by hand through
        // receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        DressPhotoActivity dress = Robolectric.buildActivity(DressPhotoActivity.class, request).setup().get();
        GridView grid = (GridView) dress.findViewById(R.id.dressGrid);
        // The grid holds twenty cloths, the same range the fling test steps through.
        assertEquals(20, grid.getAdapter().getCount());
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
        assertTrue(dress.isFinishing());
        shadowOf(activity).receiveResult(request, shadowOf(dress).getResultCode(), shadowOf(dress).getResultIntent());
    }

    private Bitmap capture(byte[] jpeg) {
        PhoneCamera.jpeg = jpeg;
        activity.findViewById(R.id.btnClick).performClick();
        // Capture must start PreviewActivity and leave the photo in the BitmapHolder singleton,
        // where the test reads it.
        editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), editor.getComponent().getClassName());
        return BitmapHolder.getInstance().getBitmap();
    }

    private void fling(float dx) {
        long t = SystemClock.uptimeMillis();
        // A down event, a move halfway and an up event over 20 ms make a horizontal swipe of dx
        // pixels from (150, 200); a positive dx flings right.
        cloth.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
        cloth.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150 + dx / 2, 200, 0));
        cloth.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150 + dx, 200, 0));
    }

    @Test
    public void captureOpensTheEditorWithThePhotoTurnedByItsFileAndTheCloth() throws Exception {
        launch();
        useCamera(0);
        pickCloth(2);
        assertClothShown(2);
        // back camera, EXIF says turned 180 degrees
        Bitmap photo = capture(jpeg(Pictures.quadrants(80, 60), ExifInterface.ORIENTATION_ROTATE_180));
        // width*3 == height*4 means a 4:3 landscape result, so the 180-degree turn keeps the 80x60
        // shape.
        assertEquals(photo.getWidth() * 3, photo.getHeight() * 4);
        // After the 180-degree turn, yellow moves from bottom right to top left and red from top
        // left to bottom right.
        Pictures.assertColour(Pictures.QUADRANTS[3], photo, 0.25f, 0.25f);
        Pictures.assertColour(Pictures.QUADRANTS[0], photo, 0.75f, 0.75f);
        // The chosen cloth's position reaches the editor as the CLOTH_POSITION extra.
        assertEquals(2, editor.getIntExtra("CLOTH_POSITION", -1));
    }

    @Test
    public void frontCameraPhotoIsMirroredAndTurned270() throws Exception {
        launch();
        useCamera(1);
        Bitmap photo = capture(jpeg(Pictures.quadrants(80, 60), ExifInterface.ORIENTATION_NORMAL));
        // width*4 == height*3 means the 80x60 source comes out 3:4 portrait after the quarter
        // turn.
        assertEquals(photo.getWidth() * 4, photo.getHeight() * 3);
        // turned and mirrored: top left goes to bottom right, top right stays top right
        Pictures.assertColour(Pictures.QUADRANTS[0], photo, 0.75f, 0.75f);
        Pictures.assertColour(Pictures.QUADRANTS[1], photo, 0.75f, 0.25f);
        // Blue stays bottom left: together, the turn and the mirror swap red and yellow across the
        // other diagonal and leave green and blue where they were.
        Pictures.assertColour(Pictures.QUADRANTS[2], photo, 0.25f, 0.75f);
    }

    @Test
    public void flingsStepThroughTheClothsAndStopAtTheEndsWithOneToast() {
        launch();
        // Twenty-one right flings are enough to reach cloth 0 from any of the twenty, even the
        // last.
        for (int i = 0; i < 21; i++) {
            fling(100); // right: the previous cloth
        }
        assertClothShown(0);
        // At the first cloth, extra right flings leave it in place and show no toast.
        ShadowToast.reset();
        fling(100);
        fling(100);
        assertEquals(0, ShadowToast.shownToastCount());
        fling(-100); // left: the next cloth
        assertClothShown(1);
        // From cloth 1, eighteen left flings reach cloth 19 and the last two hit the end. After
        // all twenty, exactly one toast has been shown.
        for (int i = 0; i < 20; i++) {
            fling(-100);
        }
        assertClothShown(19);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Swipe Left", ShadowToast.getTextOfLatestToast());
        fling(100);
        assertClothShown(18);
    }

    @Test
    public void cameraButtonSwitchesBackAndFrontAndSaysWhenThereIsNoFront() {
        launch();
        // Clicks toggle back, front, back. With FEATURE_CAMERA_FRONT off, the next click keeps
        // camera 0 and shows a toast instead.
        useCamera(0);
        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, false);
        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals("No front camera on this device", ShadowToast.getTextOfLatestToast());

        // Pausing must release the camera, and resuming must open a new one while leaving a single
        // preview view.
        Camera before = camera();
        controller.pause();
        assertTrue(shadowOf(before).isReleased());
        controller.resume();
        assertTrue(camera() != before);
        ViewGroup preview = (ViewGroup) activity.findViewById(R.id.camera_preview);
        assertEquals(1, preview.getChildCount()); // the released camera's preview is gone

        // another app holds the camera: no preview, and capture and zoom do nothing
        PhoneCamera.busy = true;
        // With open throwing, resume leaves the preview empty, and the capture click and the zoom
        // change that follow must not throw.
        controller.pause().resume();
        assertEquals(0, preview.getChildCount());
        activity.findViewById(R.id.btnClick).performClick();
        ((SeekBar) activity.findViewById(R.id.opacity)).setProgress(1);
        // Once the camera is free again, the next resume restores one preview.
        PhoneCamera.busy = false;
        controller.pause().resume();
        assertEquals(1, preview.getChildCount());
    }

    @Test
    public void previewIsA4To3BoxAndTheZoomBarReachesTheCamerasMaximum() {
        // The test relies on these shadow parameters lasting past release, so the screen later
        // reads max zoom 5 and picture size 800x600.
        Camera setup = Camera.open(0);
        Camera.Parameters params = setup.getParameters();
        params.set("max-zoom", 5);
        params.set("preview-size-values", "320x240,1024x768"); // not a picture size
        params.setPictureSize(800, 600);
        setup.setParameters(params);
        setup.release();
        launch();
        ViewGroup preview = (ViewGroup) activity.findViewById(R.id.camera_preview);
        assertTrue(preview.getChildAt(0) instanceof CameraPreview);
        // The preview box is the screen's full height, and its width is height*4/3 rounded; for
        // example, 480 tall gives 640 wide.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, preview.getLayoutParams().height);
        assertEquals(Math.round(4f * preview.getLayoutParams().height / 3), preview.getLayoutParams().width);
        SeekBar zoom = (SeekBar) activity.findViewById(R.id.opacity);
        // The zoom bar's maximum equals max-zoom. Progress 3 sets the camera's zoom to 3, and the
        // picture width stays 800.
        assertEquals(5, zoom.getMax());
        zoom.setProgress(3);
        assertEquals(3, camera().getParameters().getZoom());
        assertEquals(800, camera().getParameters().getPictureSize().width);
    }
}
