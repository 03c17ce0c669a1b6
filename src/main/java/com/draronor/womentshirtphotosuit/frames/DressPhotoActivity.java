/*
 * Shows the cloth images from ImageResources.images in a grid and, on a tap, finishes with
 * RESULT_OK and the tapped index under POSITION_CLOTH, which CameraPhotoSuitActivity uses as its
 * clothPosition.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class DressPhotoActivity extends AppCompatActivity {
    private String checkActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_photo);

        // Names the caller; both branches below return the same result, so the value only decides
        // which branch runs.
        checkActivity = getIntent().getStringExtra("CHECK_ACTIVITY");

        GridView dressGrid = (GridView) findViewById(R.id.dressGrid);
        // Grid positions match indices of ImageResources.images, which is why the position can be
        // returned as the cloth index.
        ImageGridAdapter imageGridAdapter = new ImageGridAdapter(DressPhotoActivity.this,
                R.layout.grid_viewfiles,
                ImageResources.images);
        assert dressGrid != null;
        dressGrid.setAdapter(imageGridAdapter);
        dressGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (checkActivity.equals("CameraPhotoSuit")) {
                    final Intent responseIntent = new Intent().putExtra("POSITION_CLOTH", position);
                    setResult(RESULT_OK, responseIntent);
                    finish();

                } else {
                    final Intent responseIntent = new Intent().putExtra("POSITION_CLOTH", position);
                    setResult(RESULT_OK, responseIntent);
                    finish();

                }

            }
        });
    }
}
