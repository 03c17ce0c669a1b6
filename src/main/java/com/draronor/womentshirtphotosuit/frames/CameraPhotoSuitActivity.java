/*
 * Runs a camera screen that shows a live preview behind a swipeable cloth overlay and turns either
 * a capture or a cropped gallery image into a bitmap for PreviewActivity. The camera is opened in
 * onResume through setupCamera, which applies configureCamera and adds a CameraPreview, and it is
 * released in onPause; switchCamera moves between ids 0 and 1. A capture flows through
 * pictureCallback, which writes the JPEG, decodes and rotates it, stores it in BitmapHolder and
 * starts PreviewActivity. Gallery picks go through the image chooser, the cropper and Glide in
 * onActivityResult, reaching the same BitmapHolder and PreviewActivity.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.draronor.adsconfig.AdsTracker;
import com.draronor.womentshirtphotosuit.frames.dummy.ImageFileUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CameraPhotoSuitActivity extends AppCompatActivity implements ImageChooserListener {

    /**
     * Holds the rotate-and-mirror matrix of the last front camera capture; being static, it
     * outlives this activity instance.
     */
    public static Matrix rotationMatrix;

    /**
     * Copy of the last cropped gallery image, filled by loadCroppedBitmap and handed to
     * BitmapHolder in onActivityResult.
     */
    public static Bitmap croppedBitmap;

    /**
     * Last camera capture after decoding and rotation, also handed to BitmapHolder.
     */
    public static Bitmap capturedBitmap;
    private static String originalPath;
    /**
     * Camera id passed to Camera.open: 0 for the back camera, 1 after switchCamera picks the front
     * one; static, so the choice survives a recreated activity in the same process.
     */
    private static int cameraFacing = 0;
    /**
     * Index into ImageResources.getImages() of the cloth overlay shown; changed by swipes and by
     * the dress picker, and sent to PreviewActivity.
     */
    private static int clothPosition = 0;
    private ProgressDialog loadingDialog = null;
    /**
     * These two flags limit the end-of-list toasts to one per arrival at either end; a swipe the
     * other way clears each one.
     */
    private boolean reachedFirst = false;
    private boolean reachedLast = false;
    private int screenHeight;
    private Camera camera;
    private Camera.Parameters cameraParams;
    private FloatingActionButton captureButton;
    /**
     * Chooser related parameters
     */
    private boolean resultHandled = false;
    private int chooserType;
    private ImageChooserManager imageChooser;
    private String pickedPath;
    /**
     * Request code for DressPhotoActivity, matched in onActivityResult.
     */
    private int dressRequestCode = 111;
    /**
     * Last zoom bar value, reapplied by setupCamera whenever a camera is opened.
     */
    private int zoomLevel = 0;

    private CameraPreview cameraPreview;
    private FrameLayout previewContainer;

    private DiscreteSeekBar zoomBar;
    private ImageView clothView;

    /**
     * Opens the camera with the given id, or returns null if it cannot be opened
     */
    private static Camera openCamera(int which) {
        Camera c = null;
        try {
            c = Camera.open(which);
        } catch (Exception e) {

        }
        return c;
    }

    /**
     * Returns a new bitmap turned by the angle in the file's EXIF orientation tag, or null for a
     * null input; normal, horizontal flip and any tag not listed leave the matrix as identity.
     */
    private static Bitmap rotateBitmap(Bitmap bmp, String imgPath) {
        Bitmap rotatedBitmap = null;
        if (null != bmp) {
            ExifInterface exif = null;
            int orientation = 0;
            try {
                exif = new ExifInterface(imgPath);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int imgWidth = bmp.getWidth();
            int imgHeight = bmp.getHeight();
            Matrix matrix = new Matrix();

            // an unreadable orientation is treated like a 90 degree rotation
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                    matrix.postRotate(90);
                    break;
            }
            // With ORIENTATION_ROTATE_90 a 4000x3000 input comes out 3000x4000; the last argument
            // turns on filtering for the transformed pixels.
            rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, imgWidth, imgHeight, matrix, true);
        }
        return rotatedBitmap;
    }

    private void showLoadingDialog() {

        String title = "Please wait...";
        String message = "Loading Image..";
        loadingDialog = ProgressDialog.show(CameraPhotoSuitActivity.this, title, message, true);
        loadingDialog.setCancelable(false);
        // The local copy lets the timer thread close this very dialog even if a later call
        // replaces loadingDialog; onActivityResult normally dismisses it sooner.
        final ProgressDialog dialog = loadingDialog;
        // Closes this dialog after 10 s at the latest, e.g. when the picked image can't be read.
        new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsTracker.getInstance(getApplicationContext()).trackEvent("CameraPhotoSuitActivity Oncreate");
        setContentView(R.layout.activity_camera_photo_suit);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // screenHeight later sizes the preview container in setupCamera.
        screenHeight = displayMetrics.heightPixels;

        // With no camera the dialog sends the user to the gallery instead; the rest of onCreate
        // still runs.
        if (!(hasBackCamera(this) || hasFrontCamera(this))) {
            showNoCameraDialog();
        }
        final FloatingActionButton dressBtn = (FloatingActionButton) findViewById(R.id.btnDress);
        captureButton = (FloatingActionButton) findViewById(R.id.btnClick);

        final FloatingActionButton cameraBtn = (FloatingActionButton) findViewById(R.id.btnCamera);
        final FloatingActionButton galleryBtn = (FloatingActionButton) findViewById(R.id.btnGallery);

        dressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("CameraPhotoSuitActivity dressBtn OnClick");
                Intent intent = new Intent(CameraPhotoSuitActivity.this, DressPhotoActivity.class);
                intent.putExtra("CHECK_ACTIVITY", "CameraPhotoSuit");
                startActivityForResult(intent, dressRequestCode);
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("CameraPhotoSuitActivity btnclick onClick");
                // Blocks repeated taps during a capture; onResume makes the button clickable again
                // after PreviewActivity returns.
                captureButton.setClickable(false);
                takePhoto();
                playShutterSound();
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("CameraPhotoSuitActivity camerabtn onClick");
                switchCamera();

            }
        });

        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("CameraPhotoSuitActivity gallerybtn click");
                showLoadingDialog();
                startImagePicker();
            }
        });
        clothView = (ImageView) findViewById(R.id.imageViewCloth);
        // Every touch on the cloth overlay goes to ClothSwipeListener; onTouch returns true so the
        // view keeps receiving the whole gesture and a fling can be recognised.
        GestureDetector gestureDetector = new GestureDetector(new ClothSwipeListener());
        // Uses the static clothPosition, so a recreated activity shows the last chosen cloth.
        Glide.with(getApplicationContext()).load(ImageResources.getImages().get(clothPosition)).into(clothView);
        clothView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // The bar with id opacity controls the zoom; setupCamera sets its maximum from the
        // camera's getMaxZoom.
        zoomBar = (DiscreteSeekBar) findViewById(R.id.opacity);
        zoomBar
                .setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                    @Override
                    public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                        zoomLevel = value;
                        // Each bar change reapplies the full parameter set through
                        // configureCamera, with the bar value used as the zoom level, while a
                        // camera is open.
                        if (camera != null) {
                            configureCamera(zoomLevel);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    }
                });
    }

    protected void takePhoto() {
        // No camera is open while another app holds it.
        if (camera != null) {
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * Runs after each capture: saves the bytes to a temp file, decodes a reduced bitmap, rotates
     * it by facing, then opens PreviewActivity.
     */
    private android.hardware.Camera.PictureCallback pictureCallback = new android.hardware.Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, android.hardware.Camera camera) {

            File pictureFile = ImageFileUtils.createImageFile(getApplicationContext(), "temp");
            // The photo is kept in that file, whose EXIF orientation turns back camera pictures.
            try (FileOutputStream out = new FileOutputStream(pictureFile)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Downsamples by the ratio of picture width to preview container width, e.g. 4000 /
            // 1440 gives 2 by integer division; BitmapFactory treats values below 1 as 1.
            options.inSampleSize = (camera.getParameters().getPictureSize().width / previewContainer.getMeasuredWidth());

            capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // For the front camera, preScale puts a vertical mirror before the 270 degree
            // rotation, so the matrix first flips and then turns.
            if (cameraFacing == 1) {//FRONT  Facing
                rotationMatrix = new Matrix();
                rotationMatrix.postRotate(270);
                rotationMatrix.preScale(1.0f, -1.0f);
                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), rotationMatrix, true);
            } else {
                assert pictureFile != null;
                capturedBitmap = rotateBitmap(capturedBitmap, pictureFile.getAbsolutePath());
            }
            // PreviewActivity gets the image from BitmapHolder; the extras carry only the file
            // path and cloth index.
            BitmapHolder.getInstance().setBitmap(capturedBitmap);
            Intent i = new Intent(CameraPhotoSuitActivity.this, PreviewActivity.class);
            i.putExtra("File_Path", pictureFile.getAbsolutePath());
            i.putExtra("CLOTH_POSITION", clothPosition);
            startActivity(i);
        }
    };

    private boolean hasBackCamera(Context c) {
        // FEATURE_CAMERA reports a back-facing camera; onCreate and onResume combine this check
        // with hasFrontCamera.
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private boolean hasFrontCamera(Context c) {
        return c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Opens the given id, applies configureCamera with the current zoom, caps the zoom bar at the
     * camera's maximum and inserts a new CameraPreview at index 0 of the container, under its
     * other children.
     */
    private void setupCamera(int cameraId) {
        camera = openCamera(cameraId);
        // A busy camera gets no preview; the next resume tries again.
        if (camera == null) {
            return;
        }

        configureCamera(zoomLevel);
        zoomBar.setMax(cameraParams.getMaxZoom());
        cameraPreview = new CameraPreview(this, camera);
        previewContainer = (FrameLayout) findViewById(R.id.camera_preview);

        // Gives the container a 4:3 landscape size from the screen height, e.g. a 1080 px high
        // screen gives 1440 x 1080.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Math.round(4.0F * screenHeight / 3.0F),
                screenHeight);
        previewContainer.setLayoutParams(lp);
        previewContainer.addView(cameraPreview, 0);
    }

    private void configureCamera(int level) {

        // Rereads the parameters on each call, so cameraParams matches what was last applied;
        // setupCamera reads getMaxZoom from it right after.
        cameraParams = camera.getParameters();
        // pick the largest supported preview size
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
        Camera.Size optimalSize = sizes.get(0);
        for (int i = 1; i < sizes.size(); i++) {
            // Compares areas: of 1920x1080 and 1280x960 the first wins, 2073600 against 1228800
            // pixels; with a tie the earlier entry stays because the test is strict.
            if ((sizes.get(i).width * sizes.get(i).height) >
                    (optimalSize.width * optimalSize.height)) {
                optimalSize = sizes.get(i);
            }
        }
        List<Integer> formats = cameraParams.getSupportedPreviewFormats();
        for (Integer format : formats) {
            // YV12 is chosen when listed; otherwise the camera keeps its current preview format.
            if (format == ImageFormat.YV12) {
                cameraParams.setPreviewFormat(format);
            }
        }
        cameraParams.setPreviewSize(optimalSize.width, optimalSize.height);
        // The picture size is set equal to the chosen preview size where the camera takes pictures
        // of that size, so captures match the largest preview resolution; otherwise the camera
        // keeps its own picture size.
        if (cameraParams.getSupportedPictureSizes().contains(optimalSize)) {
            cameraParams.setPictureSize(optimalSize.width, optimalSize.height);
        }
        // The Camera API accepts levels from 0 to getMaxZoom; the bar's maximum keeps user values
        // in that range.
        cameraParams.setZoom(level);
        camera.setParameters(cameraParams);
    }


    /**
     * Acts only when a back camera exists: releases the open camera and its preview first, so a
     * single camera is held, then toggles the id and reopens through setupCamera.
     */
    @SuppressWarnings("deprecation")
    protected void switchCamera() {
        if (hasBackCamera(this)) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
                previewContainer.removeView(cameraPreview);
            }

            if (cameraFacing == 0) {
                // From the back camera, the switch goes to id 1 only when a front camera exists;
                // otherwise a toast shows and the back camera is reopened.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                    cameraFacing = 1;
                    setupCamera(cameraFacing);
                    return;
                } else {
                    Toast.makeText(this, "No front camera on this device", Toast.LENGTH_SHORT).show();
                    cameraFacing = 0;
                    setupCamera(cameraFacing);
                    return;
                }
            }
            // Reached only when cameraFacing was 1, so the front camera switches back to id 0.
            cameraFacing = 0;
            setupCamera(cameraFacing);
        } else {
            Toast.makeText(this, "Your Device does not have a BACK CAMERA", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ok starts the same picker flow as the Gallery button, loading dialog included;
     * setCancelable(false) stops the back key from closing the dialog.
     */
    private void showNoCameraDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sorry!!!");
        alertDialogBuilder
                .setMessage("Your device does not have a Camera")
                .setCancelable(false)

                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showLoadingDialog();
                        startImagePicker();
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds a fresh picture chooser, clears its old temp files and starts the pick; the path
     * choose returns is kept for restoreChooser, and the result arrives in onActivityResult, which
     * passes it to the chooser.
     */
    private void startImagePicker() {
        chooserType = ImageChooserManager.REQUEST_PICK_PICTURE;
        imageChooser = new ImageChooserManager(CameraPhotoSuitActivity.this, chooserType, true);
        Bundle extras = new Bundle();
        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imageChooser.setExtras(extras);
        imageChooser.setImageChooserListener(this);
        imageChooser.clearOldFiles();
        try {
            pickedPath = imageChooser.choose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImagesChosen(final ChosenImages files) {

    }

    @Override
    public void onImageChosen(final ChosenImage img) {
        // Opens the cropper on the picked file with guidelines on; its result returns to
        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(Uri.parse("file://" + img.getFilePathOriginal()))
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(CameraPhotoSuitActivity.this);
    }

    /**
     * Used when a picker result arrives while imageChooser is null, as after the activity was
     * recreated; reinitialize with pickedPath lets the new chooser handle that result.
     */
    private void restoreChooser() {
        imageChooser = new ImageChooserManager(this, chooserType, true);
        imageChooser.setImageChooserListener(this);
        imageChooser.reinitialize(pickedPath);
    }

    @Override
    public void onError(final String error) {
        // The toast is posted through runOnUiThread, so it can be shown whichever thread the
        // chooser reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onRestoreInstanceState.
        outState.putBoolean("activity_result_over", resultHandled);
        outState.putInt("chooser_type", chooserType);
        outState.putString("orig", originalPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {

        if (inState.containsKey("chooser_type")) {
            chooserType = inState.getInt("chooser_type");
        }
        if (inState.containsKey("activity_result_over")) {
            // originalPath is read only when activity_result_over is present; onSaveInstanceState
            // writes both keys together.
            resultHandled = inState.getBoolean("activity_result_over");
            originalPath = inState.getString("orig");
        }
        if (resultHandled) {
            populateData();
        }
        super.onRestoreInstanceState(inState);
    }

    private void populateData() {
        Log.i("A", "Populating Data");
    }

    private void loadCroppedBitmap(final String filePath, final BitmapLoadListener listener) {

        // Glide decodes the file asynchronously; onResourceReady stores a Bitmap.createBitmap copy
        // in croppedBitmap and only then calls the listener.
        Glide.with(this)
                .load(filePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        croppedBitmap = Bitmap.createBitmap(resource);
                        listener.onLoaded();
                    }
                });
    }

    private void playShutterSound() {
        // Each tap creates a new MediaPlayer that releases itself when the clip ends.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.light_switch_on);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    private void releaseCamera() {
        // Called from onPause so the camera can be used by other apps while this screen is hidden.
        if (camera != null) {
            camera.release();          // release the camera for other applications
            camera = null;
            // onResume adds a new preview for the reopened camera.
            previewContainer.removeView(cameraPreview);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A picker result with RESULT_OK for REQUEST_PICK_PICTURE or request 294 goes to the
        // chooser, which then calls onImageChosen or onError.
        if (resultCode == RESULT_OK && (requestCode == ImageChooserManager.REQUEST_PICK_PICTURE || requestCode == 294)) {
            if (imageChooser == null) {
                restoreChooser();
            }
            imageChooser.submit(requestCode, data);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                loadCroppedBitmap(result.getUri().getPath(), new BitmapLoadListener() {
                    @Override
                    public void onLoaded() {
                        // The loading dialog opened for the pick closes only once the cropped
                        // bitmap is ready.
                        loadingDialog.dismiss();
                        BitmapHolder.getInstance().setBitmap(croppedBitmap);
                        startActivity(new Intent(CameraPhotoSuitActivity.this, PreviewActivity.class)
                                .putExtra("CLOTH_POSITION", clothPosition));
                    }
                });
            } else {
                // A cancelled or failed crop closes the loading dialog without opening the
                // preview.
                loadingDialog.dismiss();
            }

        } else if (requestCode == dressRequestCode) {

            if (resultCode == RESULT_OK) {
                // Falls back to the first cloth when the extra is absent.
                clothPosition = data.getIntExtra("POSITION_CLOTH", 0);
                Glide.with(getApplicationContext()).load(ImageResources.getImages().get(clothPosition)).into(clothView);
            }
        } else {
            // Any result not matched above closes the loading dialog.
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without any camera there is no preview: the Sorry dialog's Ok and the Gallery button open
        // the image picker.
        if (hasBackCamera(this) || hasFrontCamera(this)) {
            // Reopens the stored camera id on every resume, which also brings the preview back
            // after PreviewActivity.
            setupCamera(cameraFacing);
            captureButton.setClickable(true);
        }
    }

    /**
     * Called once Glide has filled croppedBitmap.
     */
    interface BitmapLoadListener {
        void onLoaded();
    }

    class ClothSwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling ending more than 10 px right of its start steps back one cloth; every other
            // fling, short or vertical ones included, steps forward.
            if (e2.getX() - e1.getX() > 10) {
                clothPosition = clothPosition - 1;
                reachedLast = false;
                // At index 0 a right fling gives -1, which is clamped back to 0 with one toast;
                // more right flings there show nothing until a left fling clears reachedFirst.
                if (clothPosition < 0) {
                    clothPosition = 0;
                    if (!reachedFirst) {
                        Toast.makeText(CameraPhotoSuitActivity.this,
                                "Swipe Right",
                                Toast.LENGTH_SHORT).show();
                        reachedFirst = true;
                    }
                }

            } else {
                clothPosition = clothPosition + 1;
                reachedFirst = false;
                // Clamps to the last index, e.g. with 10 images a forward fling at 9 stays at 9
                // and shows one toast.
                if (clothPosition > ImageResources.images.size() - 1) {
                    clothPosition = ImageResources.images.size() - 1;
                    if (!reachedLast) {
                        Toast.makeText(CameraPhotoSuitActivity.this,
                                "Swipe Left", Toast.LENGTH_SHORT).show();
                        reachedLast = true;
                    }

                }
            }

            Glide.with(getApplicationContext()).load(ImageResources.getImages().get(clothPosition)).into(clothView);
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }


}
