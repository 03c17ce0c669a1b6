/*
 * Puts the home screen and the related-app list into their two containers, then acts on permission
 * answers. Any progress dialog is closed first, and the camera or album screen opens only when
 * every requested permission was granted.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher: the home screen (StartFragment) above the related apps (AppListFragment). It takes the
 * answers to the permission requests that PermissionUtils makes for StartFragment: request 0
 * (camera) opens the camera screen, request 1 (storage) the album, when granted.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after a recreation the fragment manager restores both fragments
        // itself, so adding them again would stack duplicates.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The list fragment reads these arguments; with one column instead of two it uses a
            // plain LinearLayoutManager, as AppListFragmentTest checks.
            args.putInt("column-count", 2);
            args.putString("type", "photo");
            AppListFragment appList = new AppListFragment();
            appList.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.start_container, new StartFragment())
                    .add(R.id.app_list_container, appList)
                    .commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is a static field shared with StartFragment, so it is dismissed on every
        // answer, denials included.
        if (StartFragment.progressDialog != null) {
            StartFragment.progressDialog.dismiss();
        }
        // An empty result array, as a cancelled request gives, counts as denied. Otherwise every
        // entry must be granted, so {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            return;
        }
        // Any request code other than 0 or 1 is ignored, even when granted.
        if (requestCode == 0) {
            startActivity(new Intent(this, CameraPhotoSuitActivity.class));
        } else if (requestCode == 1) {
            startActivity(new Intent(this, ViewAlbumActivity.class));
        }
    }
}
