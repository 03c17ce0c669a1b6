/*
 * Drives PreviewActivity under Robolectric with native graphics and checks erasing, undo, redo,
 * reset, background picking, saving, wallpaper and sharing. Each test starts from a 200 by 200
 * solid blue photo placed in the BitmapHolder singleton before the activity is built, with
 * external storage reported as mounted. Helpers send synthetic touches to the photo view or the
 * brush SeekBar, read the alpha of the bitmap the view currently shows, and tap buttons by id.
 * Results are judged by shown pixels, the latest toast, intents the activity started and PNG files
 * written under the public Pictures folder.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {
    private PreviewActivity activity;
    private ImageView photoView;
    /**
     * The exact bitmap object handed to the activity; the reset test expects the view to show this
     * same instance again, not a copy.
     */
    private Bitmap photo;

    @Before
    public void openAsTheAppDoes() {
        // Set before the activity is built, so the save, wallpaper and share tests see writable
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Put in the holder before buildActivity, so the photo is already there when setup runs.
        BitmapHolder.getInstance().setBitmap(photo);
        Intent open = new Intent().putExtra("CLOTH_POSITION", 3);
        activity = Robolectric.buildActivity(PreviewActivity.class, open).setup().get();
        // The photo view every stroke and every alphaShown read goes through.
        photoView = (ImageView) activity.findViewById(R.id.camera_preview1);
    }

    private void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Goes through dispatchTouchEvent, so the view's own touch handling runs as it would for a
        // finger; the trailing 0 is the meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A horizontal finger stroke across the photo at height y. */
    private void stroke(float y) {
        // Down at x 20, then moves at 40, 60 and on to 180 in steps of 20, then up at 180, so the
        // point (100, y) always lies on the path.
        touch(photoView, MotionEvent.ACTION_DOWN, 20, y);
        for (int x = 40; x <= 180; x += 20) {
            touch(photoView, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(photoView, MotionEvent.ACTION_UP, 180, y);
    }

    private int alphaShown(int x, int y) {
        // Reads whatever bitmap the view's drawable holds at that moment, so after an undo or
        // reset it reflects the swapped bitmap; this assumes the drawable is a BitmapDrawable.
        return Color.alpha(((BitmapDrawable) photoView.getDrawable()).getBitmap().getPixel(x, y));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Idle.until("the tap", 0, () -> true);
    }

    private File[] savedFiles() {
        // Saves are looked for in the app_folder subfolder of public Pictures; listFiles returns
        // null if that folder does not exist.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.app_folder)).listFiles();
    }

    private File saved() {
        // Expects exactly one saved file, so it only suits tests that have saved once.
        assertEquals(1, savedFiles().length);
        return savedFiles()[0];
    }

    @Test
    public void strokeErasesAlongItsPathWithTheBrushSizeOnceTheBarIsLetGo() {
        stroke(50);
        // The stroke ran along y 50, so the pixel on the line is fully transparent.
        assertEquals(0, alphaShown(100, 50));
        assertEquals(255, alphaShown(100, 70)); // the bar's first brush, 30
        SeekBar brush = (SeekBar) activity.findViewById(R.id.seekBrushsize);
        // Puts the thumb at 60 percent of the track, where the track width leaves out both
        // paddings; a 250 px bar with 10 px paddings gives x = 10 + 0.6 * 230 = 148.
        float x = brush.getPaddingLeft() + 0.6f * (brush.getWidth() - brush.getPaddingLeft() - brush.getPaddingRight());
        // A press and release with no move in between, so the new size has to be taken from the
        // touch itself.
        touch(brush, MotionEvent.ACTION_DOWN, x, brush.getHeight() / 2f);
        touch(brush, MotionEvent.ACTION_UP, x, brush.getHeight() / 2f);
        // Drawn at y 140; the point 20 px below it, which the 30 brush left opaque earlier, is now
        // erased.
        stroke(140);
        assertEquals(0, alphaShown(100, 160)); // brush 60
    }

    @Test
    public void undoAndRedoStepThroughStrokesAndResetShowsTheOriginal() {
        stroke(50);
        stroke(150);
        // Undo removes only the later stroke: y 150 is opaque again while y 50 stays erased.
        tap(R.id.btnUndo);
        assertEquals(255, alphaShown(100, 150));
        assertEquals(0, alphaShown(100, 50));
        tap(R.id.btnRedo);
        assertEquals(0, alphaShown(100, 150));
        // The new stroke is built on the redone state, so redo's result becomes part of the
        // history.
        stroke(100); // a stroke after the redo keeps the redone erasure
        assertEquals(0, alphaShown(100, 150));
        tap(R.id.btnReset);
        // assertSame needs the very same object, so reset must put back the original bitmap rather
        // than a redrawn one.
        assertSame(photo, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void undoAndRedoSayNoChangesAtEitherEndAndKeepNineStates() {
        // With no stroke yet, both undo and redo have nothing to step to and only show the toast.
        tap(R.id.btnUndo);
        assertEquals("No Changes Found.", ShadowToast.getTextOfLatestToast());
        tap(R.id.btnRedo);
        assertEquals("No Changes Found.", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) {
            // Ten strokes at y 10, 30 and on to 190, each one state in the history.
            stroke(10 + 20 * i);
        }
        // Clears earlier toasts so the count below covers only the undos.
        ShadowToast.reset();
        // Eight undos take back strokes ten to three, leaving the state after stroke two; a ninth
        // undo would need the state after stroke one, which is gone, so nine states are kept.
        for (int i = 0; i < 8; i++) {
            tap(R.id.btnUndo);
        }
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, alphaShown(100, 30)); // the second stroke: the first state was dropped
        tap(R.id.btnUndo);
        assertEquals("No Changes Found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundButtonSetsThePickedImageBehindThePhoto() throws Exception {
        tap(R.id.btnBackground);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result with request code 291, and the result is sent back
        // with that same intent.
        assertEquals(291, pick.requestCode);
        File picked = new File(activity.getCacheDir(), "background.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Pictures.quadrants(40, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands back a file Uri of a 40 by 40 PNG in the cache dir, as a picker would return the
        // chosen image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        View layout = activity.findViewById(R.id.topLayout);
        // Waits up to 10 seconds, since the background counts as set only once the layout holds a
        // BitmapDrawable.
        Idle.until("the background", 10000, () -> layout.getBackground() instanceof BitmapDrawable);
        Bitmap background = ((BitmapDrawable) layout.getBackground()).getBitmap();
        // Sampled at fractions of the size, a quarter and three quarters across, so the check
        // holds however the picked image was scaled.
        Pictures.assertColour(Color.RED, background, 0.25f, 0.25f);
        Pictures.assertColour(Color.YELLOW, background, 0.75f, 0.75f);
    }

    @Test
    public void saveWritesTheComposedLayoutAsAPngInThePicturesFolder() {
        stroke(50);
        tap(R.id.btnSave);
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Bitmap written = BitmapFactory.decodeFile(saved().getAbsolutePath());
        assertEquals(200, written.getWidth());
        // PNG keeps alpha, so the erased spot on the stroke at y 50 is transparent in the file
        // too, and the untouched (20, 120) is still pure blue.
        assertEquals(0, Color.alpha(written.getPixel(100, 50)));
        assertEquals(Color.BLUE, written.getPixel(20, 120));
        stroke(20);
        tap(R.id.btnSave); // an edit after a save is saved too
        // Any saved file may carry the second edit, so this neither assumes one file nor depends
        // on file order.
        assertTrue(java.util.Arrays.stream(savedFiles()).anyMatch(
                f -> Color.alpha(BitmapFactory.decodeFile(f.getPath()).getPixel(100, 20)) == 0));
    }

    @Test
    public void wallpaperButtonSetsTheComposedLayoutAsWallpaperAlsoAfterASave() {
        // Saving first checks that a save does not block setting the wallpaper.
        tap(R.id.btnSave);
        tap(R.id.btnWallpaper);
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // Read back from Robolectric's WallpaperManager shadow for the system wallpaper slot.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        assertEquals(Color.BLUE, wallpaper.getPixel(20, 120));
    }

    @Test
    public void shareSendsTheSavedFileThroughAChooser() {
        // Share is tapped with no save before it, yet exactly one saved file must exist
        // afterwards, and its file Uri is the stream sent.
        tap(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The share text must name this app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }
}
