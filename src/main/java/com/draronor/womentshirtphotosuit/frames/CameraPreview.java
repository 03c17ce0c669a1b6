/*
 * A SurfaceView that shows a camera's live preview. It registers itself as the callback of its own
 * holder, and on every surface change it stops the preview, reattaches it to the holder at the new
 * size, rotates it 90 degrees and starts it again.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        holder = getHolder();
        holder.addCallback(this);
        // Push buffers are required for camera preview on early Android versions; later versions
        // ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        Log.e("Quick", "CameraPreview");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (this.holder.getSurface() == null) {
            // With no surface yet there is nothing to show the preview on.
            return;
        }
        // The running preview is stopped before it is reattached.
        camera.stopPreview();
        try {
            camera.setPreviewDisplay(this.holder);
            this.holder.setFixedSize(w, h);
            // Turns the preview by 90 degrees so a sensor in landscape orientation appears upright
            // in a portrait screen.
            camera.setDisplayOrientation(90);
            camera.startPreview();

        } catch (final Exception e) {
            // Failures are only logged, so the preview stays stopped until the next surface
            // change.
            Log.e("Quick", "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Nothing happens on creation; the preview starts in surfaceChanged, which follows it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
