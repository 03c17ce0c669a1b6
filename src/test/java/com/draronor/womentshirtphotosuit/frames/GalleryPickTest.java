/*
 * Robolectric tests of picking a gallery image on the camera screen. The pick request (code 291,
 * ACTION_GET_CONTENT) is answered by hand. The crop request (code 203) runs through a real
 * CropImageActivity whose result is fed back. After that, the editor must open with the cropped
 * photo and the loading ProgressDialog must close. Without a camera, a Sorry dialog appears
 * instead, and its negative button leads into the same path. Cancelling at either step must close
 * the loading dialog.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryPickTest {
    private ActivityController<CameraPhotoSuitActivity> controller;
    private CameraPhotoSuitActivity activity;

    private CameraPhotoSuitActivity launch(boolean camera) {
        // With FEATURE_CAMERA off, the screen shows the Sorry dialog at launch instead of opening
        // anything.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        controller = Robolectric.buildActivity(CameraPhotoSuitActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** The picker's request, answered as Android answers a pick (or a cancel, with null). */
    private void answerPick(Uri picked) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(291, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A cancel is RESULT_CANCELED with no data; a pick is RESULT_OK with the image URI as the
        // intent's data.
        shadowOf(activity).receiveResult(pick.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picked == null ? null : new Intent().setData(picked));
    }

    private static boolean loading() {
        // Reads the latest dialog of any kind, so the ProgressDialog must be the last dialog shown
        // when this is called.
        return ((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing();
    }

    private Uri pickedImage() throws Exception {
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x40 four-colour PNG in the cache directory, passed as a file URI the cropper can
            // decode.
            Pictures.quadrants(40, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Crops the whole picked image; the editor must open with it and the dialog close. */
    private void cropIntoTheEditor() {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ViewGroup screen = (ViewGroup) cropper.findViewById(android.R.id.content);
        ((ViewGroup) screen.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent[] editor = new Intent[1];
        // peekNextStartedActivity looks without consuming, and getNextStartedActivity then
        // consumes. The loop passes over other started activities until the next one is
        // PreviewActivity.
        Idle.until("the editor", 10000, () -> (editor[0] = shadowOf(activity).peekNextStartedActivity()) != null
                && shadowOf(activity).getNextStartedActivity() != null
                && editor[0].getComponent().getClassName().equals(PreviewActivity.class.getName()));
        assertTrue(editor[0].hasExtra("CLOTH_POSITION"));
        Bitmap photo = BitmapHolder.getInstance().getBitmap();
        for (int q = 0; q < 4; q++) {
            // Quadrant q is sampled at x 0.25 for even q and 0.75 for odd q, and at y 0.25 for q
            // below 2. This checks that the whole image arrived uncut and unturned.
            Pictures.assertColour(Pictures.QUADRANTS[q], photo, q % 2 == 0 ? 0.25f : 0.75f, q < 2 ? 0.25f : 0.75f);
        }
        assertFalse(loading());
    }

    /** With no camera: no picker opens by itself, and the Sorry dialog's Ok shows the loading dialog. */
    private void okOnTheSorryDialog() {
        launch(false);
        // Without a camera, no picker starts at launch; the picker waits for the dialog's button.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AlertDialog sorry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry!!!", shadowOf(sorry).getTitle().toString());
        sorry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A zero wait idles the looper once, so the click's posted work runs before the check.
        Idle.until("the tap", 0, () -> true);
        assertTrue(loading());
    }

    @Test
    public void galleryPickIsCroppedAndOpensTheEditor() throws Exception {
        launch(true).findViewById(R.id.btnGallery).performClick();
        assertTrue(loading());
        answerPick(pickedImage());
        cropIntoTheEditor();
    }

    @Test
    public void withNoCameraTheSorryDialogsOkLeadsThroughPickAndCropToTheEditor() throws Exception {
        okOnTheSorryDialog();
        answerPick(pickedImage());
        cropIntoTheEditor();
    }

    @Test
    public void cancellingThePickerOrTheCropClosesTheLoadingDialog() throws Exception {
        launch(true).findViewById(R.id.btnGallery).performClick();
        answerPick(null);
        assertFalse(loading());

        activity.findViewById(R.id.btnGallery).performClick();
        answerPick(pickedImage());
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled crop must also close the loading dialog.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertFalse(loading());
    }

    @Test
    public void withNoCameraACancelledPickerClosesTheDialogAndNoneReopens() {
        okOnTheSorryDialog();
        answerPick(null);
        assertFalse(loading());
        // After the cancel, a pause and resume must not start the picker again.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
