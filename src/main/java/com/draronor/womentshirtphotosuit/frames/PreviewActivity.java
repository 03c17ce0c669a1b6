/*
 * Shows a photo taken from BitmapHolder under a cloth overlay and lets the user erase parts of it
 * with a finger, then save, share or set the result as wallpaper. Touch events go through
 * startStroke, continueStroke and finishStroke, which draw onto strokeBitmap through strokeCanvas.
 * previewImage is pointed at that bitmap, and after each stroke a capture of the view is pushed
 * onto a capped undo stack. Undo and redo move captures between the two stacks and repaint the
 * stroke canvas from the chosen one. Every edit, background change or reset clears savedFile, and
 * save, wallpaper and share write a new PNG only while it is null.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.draronor.adsconfig.AdsManager;
import com.draronor.adsconfig.AdsTracker;
import com.draronor.womentshirtphotosuit.frames.dummy.ImageFileUtils;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

public class PreviewActivity extends AppCompatActivity implements View.OnTouchListener, ImageChooserListener {
    /**
     * Working image the strokes edit; it is the photo's size and is shown in previewImage while
     * drawing.
     */
    private Bitmap strokeBitmap;
    private Canvas strokeCanvas;
    private Paint strokePaint;
    private Path strokePath;
    /**
     * Last touch point of the current stroke in view coordinates; continueStroke curves from here
     * and finishStroke ends here.
     */
    private float lastX;
    private float lastY;
    /** The file of the last save; each edit sets it back to null, so the next save writes anew. */
    private File savedFile;
    /**
     * Path returned by choose(), handed to reinitialize when the chooser manager has to be
     * rebuilt.
     */
    private String selectedPath;
    /**
     * Request code for ImageChooserManager; launchImagePicker sets it and setupImagePicker reuses
     * it.
     */
    private int pickRequestCode;
    private ImageView previewImage;
    private WallpaperManager wallpaperManager;
    private ProgressDialog progressDialog ;
    /**
     * Screen size is used only as the wallpaper's suggested dimensions; the bitmap size fixes the
     * size of the stroke bitmap and of every capture.
     */
    private int screenHeight,bitmapHeight;
    private int screenWidth,bitmapWidth;
    private RelativeLayout canvasLayout;
    private FloatingActionButton  backgroundButton,saveButton,wallpaperButton,shareButton,resetButton;
    private ImageChooserManager imagePicker;
    private Bitmap originalBitmap;


    /**
     * Snapshots of the edited image, oldest first, with the last one on screen; it starts with
     * originalBitmap and is trimmed from the front so it holds at most 9.
     */
    private LinkedList<Bitmap> undoStack = new LinkedList<>();
    /**
     * Snapshots taken off by undo, most recent last, also capped at 9.
     */
    private LinkedList<Bitmap> redoStack = new LinkedList<>();


    /**
     * Stroke width in pixels; onCreate replaces it with the seek bar value, and it is applied when
     * each stroke starts.
     */
    private int brushSize = 20;
    /**
     * Builds an eraser paint: with DST_IN the destination keeps its pixels scaled by the paint's
     * alpha, so alpha 0 makes stroked pixels fully transparent, and the inner blur softens the
     * edge. The stroke bitmap is seeded with the original, and the original becomes the first undo
     * entry, which undo never removes.
     */
    private void initDrawing() {
        strokePaint = new Paint();
        strokePaint.setAlpha(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(brushSize);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setMaskFilter(new BlurMaskFilter(4, BlurMaskFilter.Blur.INNER));
        strokePaint.setFilterBitmap(false);

        strokePath = new Path();

        strokeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas();
        strokeCanvas.setBitmap(strokeBitmap);
        strokeCanvas.drawBitmap(originalBitmap,0,0,null);

        undoStack.add(originalBitmap);


    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity onCreate");

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        ImageView clothView = (ImageView) findViewById(R.id.imageViewCloth1);
        previewImage = (ImageView) findViewById(R.id.camera_preview1);
        // The cloth position picks the cloth overlay; a missing extra falls back to index 0.
        int clothPosition = getIntent().getIntExtra("CLOTH_POSITION", 0);
        int clothResId = ImageResources.getImages().get(clothPosition);

        // BitmapHolder must already hold a bitmap when this activity starts, because its size is
        // read on the next lines.
        originalBitmap =BitmapHolder.getInstance().getBitmap();

        bitmapHeight=originalBitmap.getHeight();
        bitmapWidth=originalBitmap.getWidth();
        // Must run after bitmapWidth and bitmapHeight are set, since the stroke bitmap is
        // allocated from them.
        initDrawing();

        previewImage.setOnTouchListener(this);
        previewImage.setImageBitmap(originalBitmap);

        clothView.setImageResource(clothResId);


        backgroundButton=(FloatingActionButton)findViewById(R.id.btnBackground);
        assert backgroundButton != null;
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity Click Event btnBackground");
                AdsManager.getInstance(PreviewActivity.this).showAd(PreviewActivity.this);
                // The chosen image comes back through onActivityResult and onImageChosen, which
                // load it as the layout background.
                launchImagePicker();

            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading ...");
        // The dialog cannot be cancelled by the user, so it stays up until one of the ad callbacks
        // dismisses it.
        progressDialog.setCancelable(false);

        AppCompatSeekBar seekBrushSize = (AppCompatSeekBar)findViewById(R.id.seekBrushsize);
        assert seekBrushSize != null;
        // Progress is set to 30 before the max is raised to 100, and the brush takes the width
        // the bar shows.
        seekBrushSize.setProgress(30);
        seekBrushSize.setMax(100);
        brushSize = seekBrushSize.getProgress();
        seekBrushSize.setOnSeekBarChangeListener(new AppCompatSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               // The width changes only when the user lets go of the bar, and it takes effect at
               // the next startStroke.
               brushSize=seekBar.getProgress();
            }
        });

        canvasLayout=(RelativeLayout)findViewById(R.id.topLayout);
        saveButton =(FloatingActionButton) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity ClickEvent saveBtn");
                progressDialog.show();

                // The shared interstitial gets a new listener on each tap. The file is written
                // only once the ad is closed or fails to load, and onAdLoaded just shows the ad.
                final InterstitialAd  interstitial  = AdsManager.getInstance(PreviewActivity.this).getInterstitial();
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The layout is written to a file only when it changed since the last
                        // save; an unchanged layout keeps its file.
                        if(savedFile == null) {
                            saveBitmap(captureView(canvasLayout));
                        }
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if(savedFile == null) {
                            saveBitmap(captureView(canvasLayout));
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        // The ad is shown only when it reports itself loaded.
                        if(interstitial.isLoaded()){

                            interstitial.show();
                        }

                    }
                });
            }
        });


        wallpaperManager = WallpaperManager.getInstance(this);

    wallpaperButton=(FloatingActionButton)findViewById(R.id.btnWallpaper);
    wallpaperButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity ClickEvent wallpaperBtn");

            progressDialog.show();

            final InterstitialAd interstitial = AdsManager.getInstance(PreviewActivity.this).getInterstitial();
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    try {
                        // Saving is skipped when the unchanged layout already has a file; the
                        // wallpaper is set on every tap.
                        if(savedFile==null) {
                            saveBitmap(captureView(canvasLayout));
                        }
                        // The wallpaper is set from a fresh capture, not from the saved file. Only
                        // the wallpaper call can throw the IOException caught here, because
                        // saveBitmap handles its own.
                        wallpaperManager.setBitmap(captureView(canvasLayout));
                        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                        Toast.makeText(getApplicationContext(), "Wallpaper set successfully" , Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    try {
                        if(savedFile==null) {
                            saveBitmap(captureView(canvasLayout));
                        }
                        wallpaperManager.setBitmap(captureView(canvasLayout));
                        wallpaperManager.suggestDesiredDimensions(screenWidth, screenHeight);
                        Toast.makeText(getApplicationContext(), "Wallpaper set successfully" , Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    }

                    progressDialog.dismiss();

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if(interstitial.isLoaded()){

                        interstitial.show();
                    }

                }
            });


        }
    });



        shareButton=(FloatingActionButton)findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity ClickEvent shareBtn");
                Intent share = new Intent(Intent.ACTION_SEND);
                // The image goes out as an attached stream, and the text carries the app name and
                // a store link built from the package name.
                share.setType("image/jpg");
                String shareBody =  getResources().getString(R.string.app_name);
                share.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                share.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '"+shareBody+"' at\nhttps://play.google.com/store/apps/details?id="+getPackageName()+".\nThis photo suit has been shared with you..\n");
                // Sharing needs a file on disk, so the layout is saved first if it has not been;
                // if saving fails, savedFile stays null and nothing is shared.
                if (savedFile == null)
                    saveBitmap(captureView(canvasLayout));
                if (savedFile == null)
                    return;
                // Uri.fromFile gives a file URI pointing at the saved PNG.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedFile));
                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });

        Button undo = (Button) findViewById(R.id.btnUndo);
        Button redo = (Button) findViewById(R.id.btnRedo);

        resetButton=(FloatingActionButton)findViewById(R.id.btnReset);
        assert resetButton != null;
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity ClickEvent btnReset");
                AdsManager.getInstance(PreviewActivity.this).showAd(PreviewActivity.this);

                // Shows the original again and repaints the stroke canvas from a capture of the
                // reset view. Both undo stacks are left as they are.
                previewImage.setImageBitmap(originalBitmap);
                strokeCanvas.drawBitmap(captureView(previewImage), 0, 0, null);
                previewImage.invalidate();
                // Clearing this makes the next save, wallpaper or share write a new file.
                savedFile = null;
            }
        });

        assert redo != null;
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                redo();
            }
        });
        assert undo != null;
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo();
            }
        });


    }

    /**
     * Renders a view into a new ARGB bitmap of the photo's size, not the view's size: first the
     * background drawable within its own bounds, then the view. Anything beyond that size is
     * clipped.
     */
    private Bitmap captureView(View view) {
        Bitmap bmp = Bitmap.createBitmap(bitmapWidth,bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmp);
        canvas.drawBitmap(bmp,0,0,null);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bmp;
    }




    @Override
    public void onImageChosen(ChosenImage imageInfo) {

        // The callback may come on another thread, so the background is loaded on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result is ignored; otherwise the picked file's original path is loaded as
                // the layout background.
                if (imageInfo != null) {
                    loadBackground(canvasLayout, imageInfo.getFilePathOriginal());

                }

            }
        });
    }

    /**
     * Chooser errors are dropped with no message to the user.
     */
    @Override
    public void onError(String s) {

    }

    /**
     * Batch results are not handled; only onImageChosen loads a background.
     */
    @Override
    public void onImagesChosen(ChosenImages result) {

    }


    /**
     * Turns touches on the preview into eraser strokes. The scale type is set to MATRIX, so the
     * view draws the bitmap through its image matrix instead of fitting it, and event x and y are
     * used directly as bitmap coordinates.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView preview = (ImageView) view;
        preview.setScaleType(ImageView.ScaleType.MATRIX);
        previewImage.setScaleType(ImageView.ScaleType.MATRIX);

        try {
            previewImage.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(event.getX(), event.getY());
                    // Setting the bitmap again after each step makes the view show the pixels just
                    // changed.
                    preview.setImageBitmap(strokeBitmap);
                    break;
                case MotionEvent.ACTION_MOVE:
                    continueStroke(event.getX(), event.getY());
                    preview.setImageBitmap(strokeBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    finishStroke();
                    preview.setImageBitmap(strokeBitmap);
                    // With 9 snapshots the oldest is dropped before the new one is added. Since
                    // undo needs more than one entry, at most 8 strokes can be undone.
                    if(undoStack.size() >= 9) {
                        undoStack.removeFirst();
                    }
                    undoStack.add(captureView(previewImage));
                    // A new stroke wipes the redo history and clears savedFile.
                    redoStack.clear();
                    savedFile = null;
                    break;
            }
        }catch(IllegalArgumentException e)
        {
            // Ignored
        }
        // Returning true consumes the DOWN event, so the MOVE and UP events of the same gesture
        // keep arriving here.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only successful results with one of the chooser's request codes are passed on. If
        // imagePicker is null it is rebuilt before submit, which then delivers the pick to
        // onImageChosen.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes used with the image chooser
            if (requestCode == ImageChooserManager.REQUEST_PICK_PICTURE || requestCode == 294) {
                if (imagePicker == null) {
                    setupImagePicker();
                }
                imagePicker.submit(requestCode, imageReturnedIntent);
            }
        }
    }

    /**
     * Rebuilds the chooser with the saved request code and points it at the path from the earlier
     * choose() call.
     */
    private void setupImagePicker() {

        imagePicker = new ImageChooserManager(this, pickRequestCode, true);
        imagePicker.setImageChooserListener(this);

        imagePicker.reinitialize(selectedPath);


    }

    // Opens the image chooser to pick a background image
    private void launchImagePicker() {

        // Each launch builds a new manager and clears the chooser's old files. Exceptions from
        // choose() are only printed, so selectedPath keeps its previous value.
        pickRequestCode = ImageChooserManager.REQUEST_PICK_PICTURE;

        imagePicker = new ImageChooserManager(this, pickRequestCode, true);
        Bundle extras = new Bundle();
        extras.putBoolean(Intent.EXTRA_ALLOW_MULTIPLE, true);
        imagePicker.setExtras(extras);
        imagePicker.setImageChooserListener(this);
        imagePicker.clearOldFiles();

        try {
            selectedPath = imagePicker.choose();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new file in the app folder, writes the bitmap as PNG, asks the media scanner to
     * index it and shows a toast. PNG is lossless, so the quality of 100 has no effect. If
     * createImageFile returns null, nothing is written and savedFile stays null, which callers
     * check.
     */
    private void saveBitmap(Bitmap bitmap) {

        savedFile = ImageFileUtils.createImageFile(this.getApplicationContext(), getString(R.string.app_folder));
        FileOutputStream fos = null;
        try {
            if (savedFile == null) {
                return;
            }
            fos = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            scanMediaFile(savedFile);

            Toast.makeText(getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            // The stream is flushed and closed here whether or not compress succeeded.
            if(fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Broadcasts a scan request so gallery apps can list the new file.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        this.getApplicationContext().sendBroadcast(mediaScanIntent);
    }

    /**
     * Moves under 1 pixel on both axes are skipped. Otherwise a quadratic curve runs from the
     * previous midpoint to the midpoint of the last and new points, with the last point as
     * control. The path is then restarted there, so each segment is drawn once. For example, last
     * point (10,10) and new point (20,14) give a curve ending at (15,12), and the next segment
     * starts from (15,12).
     */
    private void continueStroke(final float x, final float y) {
        final float dx = Math.abs(x - lastX);
        final float dy = Math.abs(y - lastY);
        if (dx >= 1 || dy >= 1) {
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            strokeCanvas.drawPath(strokePath, strokePaint);
            strokePath.reset();
            strokePath.moveTo((x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Starts an empty path at the touch point and picks up the current brushSize, so a width
     * change applies from the next stroke on.
     */
    private void startStroke(final float x, final float y) {
        strokePath.reset();
        strokePath.moveTo(x, y);
        lastX = x;
        lastY = y;
        strokePaint.setStrokeWidth(brushSize);
    }

    /**
     * Moves the shown snapshot to redo, shows the one before it and repaints the stroke canvas
     * from it. The first entry always remains. Tracking and the ad run on every tap, even when the
     * toast says there is nothing to undo.
     */
    private void undo() {
        AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity Click Event onClickUndo");
        AdsManager.getInstance(getApplication()).showAd(this);
        if(undoStack.size()>1)
        {
            previewImage.invalidate();
            // Redo is capped like undo: at 9 entries its oldest is dropped first.
            if(redoStack.size() >= 9) {
                redoStack.removeFirst();
            }
            redoStack.add(undoStack.getLast());
            undoStack.removeLast();
            previewImage.setImageBitmap(undoStack.getLast());

            // The stroke canvas is cleared first, so it holds exactly the snapshot shown.
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(undoStack.getLast(), 0, 0, null);
            savedFile = null;
        }
        else
        {
            Toast.makeText(this,"No Changes Found.",Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Puts the most recent undone snapshot back on the undo stack, shows it and repaints the
     * stroke canvas from it. The undo stack is trimmed first so it stays at 9 or fewer.
     */
    private void redo() {
        AdsTracker.getInstance(getApplicationContext()).trackEvent("PreviewActivity Click Event onClickRedo");
        AdsManager.getInstance(getApplication()).showAd(this);
        if(!redoStack.isEmpty())
        {
            previewImage.invalidate();
            if(undoStack.size() >= 9) {
                undoStack.removeFirst();
            }
            undoStack.add(redoStack.getLast());
            previewImage.setImageBitmap(redoStack.getLast());

            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            strokeCanvas.drawBitmap(undoStack.getLast(), 0, 0, null);
            // The entry is removed only after it has been copied to the undo stack and painted.
            redoStack.removeLast();
            savedFile = null;

        }
        else
        {
            Toast.makeText(this,"No Changes Found.",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Draws the last half segment, from the final midpoint to the final point, which
     * continueStroke leaves undrawn.
     */
    private void finishStroke() {
        strokePath.lineTo(lastX, lastY);
        strokeCanvas.drawPath(strokePath, strokePaint);
        strokePath.reset();
    }

    /**
     * Glide decodes the picked file off the UI thread and hands the bitmap to the target, which
     * makes it the layout's background. captureView draws that background into every later save,
     * wallpaper and share.
     */
    private void loadBackground(final View view, String url) {
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                        Drawable drawable = new BitmapDrawable(PreviewActivity.this.getResources(), bitmap);
                        view.setBackgroundDrawable(drawable);
                        // A new background counts as an edit, so the next save writes a new file.
                        savedFile = null;

                    }
                });
    }
}
