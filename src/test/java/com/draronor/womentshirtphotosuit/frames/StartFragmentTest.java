/*
 * Checks the start screen in MainActivity: camera permission flows behind btnStart and btnSelect,
 * the rationale Snackbar, the storage request behind My Work, the rate and more-apps links, and
 * PermissionUtils' combined request. A test gives its permission answer by calling
 * onRequestPermissionsResult directly with every requested permission set to one result. Started
 * screens come from Robolectric's queue of started intents, and the static
 * StartFragment.progressDialog shows whether the loading dialog is open.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.R.id;

import com.draronor.womentshirtphotosuit.frames.dummy.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {
    /**
     * Read before write, the order the My Work request is expected to use.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Idle.until("the tap's work", 0, () -> true);
    }

    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        // One result per requested permission, all the same.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void assertStarted(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Starting a screen must also close the loading dialog.
        assertFalse(StartFragment.progressDialog.isShowing());
    }

    @Test
    public void startOpensCameraAtOnceWhenGranted() {
        // Granted before the tap, so camera opens with no permission request at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(R.id.btnStart);
        assertStarted(CameraPhotoSuitActivity.class);
    }

    @Test
    public void startAsksForCameraAndTheGrantOpensIt() {
        tap(R.id.btnSelect);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The camera request uses code 0 and asks for the camera alone.
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The dialog stays up while the answer is pending.
        assertTrue(StartFragment.progressDialog.isShowing());
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertStarted(CameraPhotoSuitActivity.class);
    }

    @Test
    public void deniedAnswerOpensNothingAndClosesTheDialog() {
        tap(R.id.btnStart);
        answer(shadowOf(activity).getLastRequestedPermission(), PackageManager.PERMISSION_DENIED);
        // Drains every started intent; any left must have no component, so no screen was opened.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(i.getComponent()); // only the permission request itself
        }
        assertFalse(StartFragment.progressDialog.isShowing());
    }

    @Test
    public void rationaleSnackbarAsksOnlyOnOkAndTheLoadingDialogClosesAfterTenSeconds() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        tap(R.id.btnSelect);
        // With a rationale due, the tap shows the Snackbar and asks for nothing yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(StartFragment.progressDialog.isShowing());
        // The dialog closes by itself; the 12 second limit leaves room over the expected ten.
        Idle.until("the loading dialog to close itself", 12000, () -> !StartFragment.progressDialog.isShowing());
        tap(id.snackbar_action);
        // Only the Snackbar's action sends the camera request, again with code 0.
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void myWorkAsksForStorageAndTheGrantOpensTheAlbum() {
        tap(R.id.btnMyWork);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage uses code 1 and both the read and write permissions.
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        answer(request, PackageManager.PERMISSION_GRANTED);
        assertStarted(ViewAlbumActivity.class);
    }

    @Test
    public void rateUsOpensTheStorePageOfThisApp() {
        tap(R.id.btnRate);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // Must be the Play Store details page for this app's own package.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), next.getData());
    }

    @Test
    public void moreAppsOpensTheMoreAppsAddress() {
        tap(R.id.btnMoreApps);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.more_apps_url)), next.getData());
    }

    @Test
    public void cameraAndStorageRequestAsksForAllThree() {
        // Null and an empty string as the last two arguments; the request still goes out, with
        // code 1 and read, camera, write in that order.
        PermissionUtils.requestCameraAndStoragePermissions(activity, null, "");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}
