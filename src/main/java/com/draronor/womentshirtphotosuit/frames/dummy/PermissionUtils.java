/*
 * Runtime-permission helpers for camera and storage. The camera and storage request methods first
 * check the permissions and run the callback at once when all are held. Otherwise they ask the
 * system, first showing an indefinite Snackbar with an OK action when a rationale is due. The
 * callback is not stored, so it runs only on the already-granted path. Request code 0 marks camera
 * and 1 marks storage (alone or with camera), so the activity's result handler can tell the
 * answers apart.
 */
package com.draronor.womentshirtphotosuit.frames.dummy;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.draronor.womentshirtphotosuit.frames.R;

/**
 * Utility class for Runtime Permission
 */
public abstract class PermissionUtils {

    /**
     * Interface Callback used to notify when permissions granted
     */
    public interface PermissionCallback {
        /**
         * Called only when every requested permission was already held at check time.
         */
        void onGranted();
    }

    /**
     * @param activity  Activity
     * @param instances List of permission to check
     * @return true if all permission granted
     */
    public static boolean hasPermissions(Activity activity, String[] instances) {
        // Starts false, so an empty array returns false.
        boolean granted = false;
        if (instances.length >= 1) {
            for (String p : instances) {
                // Returns false at the first missing permission: with read granted and write
                // denied, the second check ends the loop.
                if (ActivityCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED)
                    return granted;
            }
            granted = true;
        }
        return granted;
    }

    public static void requestCameraPermission(final Activity activity, View view, String rational,
                                               PermissionCallback permissionCallback) {
        // Checks the single camera permission.
        if (PermissionUtils.hasPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            permissionCallback.onGranted();
        } else {
            // True when the user has turned the permission down before without choosing not to be
            // asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                // The Snackbar stays until dismissed; only tapping OK sends the request, so the
                // system is not asked until then.
                Snackbar.make(view, rational, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.CAMERA},
                                        0);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        0);
            }
        }
    }

    /**
     * Both storage permissions are checked together; one missing is enough to skip the callback.
     */
    public static void requestStoragePermission(final Activity activity, View view, String rational, PermissionCallback permissionCallback) {
        if (PermissionUtils.hasPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            permissionCallback.onGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, rational, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // READ_EXTERNAL_STORAGE arrived in API 16 (JELLY_BEAN); below it, no
                            // request is sent.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1);
                            }
                        }
                    })
                    .show();
        } else {
            // Same API 16 check on the direct path; below it the method returns with nothing
            // requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }

    /**
     * There is no already-granted check or Snackbar here, and both branches make the same call. On
     * API 16 and up it always asks for all three permissions with code 1.
     */
    public static void requestCameraAndStoragePermissions(final Activity activity, View view, String rational) {
        // Rationale state for any of the three; either way the same request follows.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            // Reached when no rationale is due, including on first use; it asks for the same three
            // permissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        }
    }
}
