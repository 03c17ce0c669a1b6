/*
 * Stand-in for the image chooser library (not served by the registry). choose() asks Android for
 * an image (request 291); submit() copies the answered image through the ContentResolver into a
 * file of the app and hands its path to the listener.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    public static final int REQUEST_PICK_PICTURE = 291;

    private final Activity activity;
    private final int type;
    private Bundle extras;
    private ImageChooserListener listener;
    private String filePath;

    /**
     * shouldCreateThumbnails is ignored in this stub, which makes no thumbnails, unlike the
     * library, which creates them when the flag is true.
     */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    private File directory() {
        File dir = new File(activity.getFilesDir(), "imagechooser");
        dir.mkdirs();
        return dir;
    }

    private String newFilePath() {
        return new File(directory(), System.currentTimeMillis() + ".img").getAbsolutePath();
    }

    public void clearOldFiles() {
        File[] files = directory().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Starts the picker and returns the path that the chosen image will be copied to.
     */
    public String choose() throws Exception {
        if (type != REQUEST_PICK_PICTURE) {
            throw new IllegalArgumentException("Unsupported chooser type " + type);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        if (extras != null) {
            intent.putExtras(extras);
        }
        filePath = newFilePath();
        activity.startActivityForResult(intent, type);
        return filePath;
    }

    public void reinitialize(String path) {
        filePath = path;
    }

    public void submit(int requestCode, Intent data) {
        if (data == null || data.getData() == null) {
            listener.onError("No image was chosen");
            return;
        }
        if (filePath == null) {
            filePath = newFilePath();
        }
        // Here the copy and the listener call run on the calling thread, while the library
        // processes the chosen image on a worker thread.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(filePath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            listener.onError("Could not read the chosen image: " + e.getMessage());
            return;
        }
        listener.onImageChosen(new ChosenImage(filePath));
    }
}
