/*
 * Fills the public Pictures/PhotoSuit folder with small solid PNGs, each a colour derived from its
 * index, then opens ViewAlbumActivity and checks the grid, the pager, back navigation, the
 * wallpaper crop intent, sharing and deleting. files keeps the folder's listing order, and the
 * tests read grid and pager positions as indexes into it. LegacyMediaStore, built as the provider
 * for the media authority, records inserted paths and answers queries by path, so the wallpaper
 * test can check the content Uri the activity builds. The delete test collects AsyncTask work in a
 * list, so it can move the pager before the delete runs.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewAlbumActivityTest {
    private ViewAlbumActivity activity;
    private RecyclerView grid;
    private ViewPager pager;
    /**
     * Index i is expected to match adapter position i, since both follow the folder's listing
     * order.
     */
    private final List<File> files = new ArrayList<>();

    /** Images the editor saved, each its own colour, listed in the folder's own order. */
    private void open(int images) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder name is written out here rather than read from resources.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoSuit");
        folder.mkdirs();
        for (int i = 0; i < images; i++) {
            Bitmap b = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(colour(i));
            try (FileOutputStream out = new FileOutputStream(new File(folder, "image" + i + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Kept in listFiles order, unsorted, as the activity is expected to see it.
        Collections.addAll(files, folder.listFiles());
        activity = Robolectric.buildActivity(ViewAlbumActivity.class).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.list);
        pager = (ViewPager) activity.findViewById(R.id.pager);
        View empty = activity.findViewById(R.id.txtnoimage);
        // Either outcome ends the wait: an adapter for a non-empty folder, or the empty text.
        Idle.until("the folder's listing", 10000, () -> grid.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
    }

    /** The colour of image i. */
    private static int colour(int i) {
        // Image 2, for example, is rgb(20, 235, 128).
        return Color.rgb(10 * i, 255 - 10 * i, 128);
    }

    private void assertCellsShowTheirOwnFiles() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            String name = files.get(grid.getChildAdapterPosition(cell)).getName();
            // The index is taken back from the digits in the file name, so a recycled cell still
            // holding an earlier image fails here.
            assertEquals(colour(Integer.parseInt(name.replaceAll("\\D", ""))), Pictures.centre(Pictures.shown((ImageView) cell)));
        }
    }

    private void openImage(int position) {
        // The holder exists only once the grid has laid out that position.
        Idle.until("the grid", 10000, () -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Idle.until("the pager", 0, () -> true);
    }

    private void answerDelete(int button) {
        int before = grid.getAdapter().getItemCount();
        activity.findViewById(R.id.done_delete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(button).performClick();
        // Yes removes one item and no leaves the count as it was; the wait then runs until the
        // adapter reaches that count.
        int after = button == DialogInterface.BUTTON_POSITIVE ? before - 1 : before;
        Idle.until("the answer", 10000, () -> grid.getAdapter().getItemCount() == after);
    }

    /** MediaStore as a phone gives it to an app of this target SDK: rows are indexed by file path. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * A path's row id is its position plus one.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only args[0] is compared with the stored paths; the selection string itself is
            // ignored.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i).equals(args[0])) {
                    rows.addRow(new Object[]{i + 1});
                }
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The id is the new size, so the first insert returns id 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void gridShowsEachFileInItsOwnCellWhenScrolled() throws Exception {
        open(30);
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.txtnoimage).getVisibility());
        assertCellsShowTheirOwnFiles();
        // Six scrolls of 250 px move far through the 30 cells, so recycled cells are checked as
        // well.
        for (int step = 0; step < 6; step++) {
            grid.scrollBy(0, 250);
            Idle.until("the scroll", 0, () -> true);
            assertCellsShowTheirOwnFiles();
        }
    }

    @Test
    public void tappingACellShowsItInThePagerAndBackReturnsThenCloses() throws Exception {
        open(5);
        ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.ViewSwitcher);
        openImage(3);
        assertEquals(1, switcher.getDisplayedChild());
        // The pager opens at the tapped position.
        assertEquals(3, pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(0, switcher.getDisplayedChild());
        // The first back only swaps back to the grid.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setWallpaperCropsTheImagesMediaStoreUri() throws Exception {
        open(2);
        Resources system = Resources.getSystem();
        // The crop activity is registered in the package the system names as its wallpaper
        // cropper, with a content scheme filter, so the crop-and-set intent can resolve.
        String cropper = system.getString(system.getIdentifier("config_wallpaperCropperPackage", "string", "android"));
        ComponentName crop = new ComponentName(cropper, cropper + ".CropActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(crop);
        IntentFilter filter = new IntentFilter(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER);
        filter.addDataScheme("content");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(crop, filter);
        LegacyMediaStore media = Robolectric.buildContentProvider(LegacyMediaStore.class).create("media").get();
        openImage(1);
        activity.findViewById(R.id.done_setwallpaper).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, started.getAction());
        // Id 1 comes from the provider's first insert, whose path must be image 1's file.
        assertEquals(Uri.parse("content://media/external/images/media/1"), started.getData());
        assertEquals(files.get(1).getAbsolutePath(), media.paths.get(0));
    }

    @Test
    public void shareSendsTheShownImageThroughAChooser() throws Exception {
        open(2);
        openImage(1);
        activity.findViewById(R.id.done_share).performClick();
        // The chooser wraps the send intent, read from EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(files.get(1)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksAndYesDeletesTheShownImageWhileNoKeepsIt() throws Exception {
        open(3);
        openImage(0);
        answerDelete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(files.get(0).exists());
        List<Runnable> deletes = new ArrayList<>();
        // AsyncTask work is only collected here, not run, until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(deletes::add);
        activity.findViewById(R.id.done_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the task", 10000, () -> deletes.size() == 1);
        // The page changes before the delete runs, so the deletion has to cope with a page built
        // meanwhile.
        pager.setCurrentItem(2); // a swipe while the file is deleted builds another page
        deletes.get(0).run();
        Idle.until("the delete", 10000, () -> grid.getAdapter().getItemCount() == 2);
        assertFalse(files.get(0).exists());
        assertTrue(files.get(1).exists() && files.get(2).exists());
        // The pager drops the deleted image along with the grid.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void emptyFolderSaysSo() throws Exception {
        open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtnoimage).getVisibility());
    }

    @Test
    public void deletingTheLastImageReturnsToTheEmptyGrid() throws Exception {
        open(1);
        openImage(0);
        answerDelete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files.get(0).exists());
        // With nothing left the switcher returns to the grid, which then shows the empty text.
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.ViewSwitcher)).getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtnoimage).getVisibility());
    }
}
