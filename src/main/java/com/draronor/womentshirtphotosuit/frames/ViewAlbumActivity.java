/*
 * Lists the files of the app's image folder in the background, then fills a grid and a pager from
 * the same path list. Tapping a grid cell switches to the pager at that index, and back returns to
 * the grid. The wallpaper, share and delete buttons all act on the pager's current page. Delete
 * may first show an interstitial ad, then DeleteFileTask removes the file and updates the list,
 * both adapters and the media store.
 */
package com.draronor.womentshirtphotosuit.frames;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdSize;
import com.draronor.womentshirtphotosuit.frames.dummy.ImageFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the saved images of the app folder as a three-column grid, with a pager for single images
 * behind a ViewSwitcher. The image list is static, so it is shared by every instance and reset
 * in onCreate.
 */
public class ViewAlbumActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    /**
     * The order of these paths is the index used by the grid, the pager and DeleteFileTask alike.
     */
    private static List<String> imagePaths;
    private RecyclerView recyclerView;
    private ViewSwitcher viewSwitcher;
    private ViewPager viewPager;
    private ImagePagerAdapter imagePagerAdapter;
    private AlbumAdapter albumAdapter;
    private ProgressDialog progressDialog;
    /**
     * True while the pager child of the ViewSwitcher is shown; set by a grid tap, and cleared by
     * back or by deleting the last image.
     */
    private boolean showingPager = false;

    public static Uri getMediaUri(Context context, File file) {
        Uri photoUri = null;
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            photoUri = Uri.parse("content://media/external/images/media");

            photoUri = Uri.withAppendedPath(photoUri, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);

            photoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return photoUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewfile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Albums");
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.ViewSwitcher);
        Button btnapply = (Button) findViewById(R.id.done_setwallpaper);
        Button btndelete = (Button) findViewById(R.id.done_delete);
        Button btnshare = (Button) findViewById(R.id.done_share);
        btndelete.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        btnapply.setOnClickListener(this);
        imagePaths = new ArrayList<>();
        // Three columns; the layout manager is set before any adapter exists.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The grid and pager stay empty until the task's onPostExecute attaches the adapters.
        new LoadFilesTask().execute();
      RelativeLayout  relativeLayout  = (RelativeLayout) findViewById(R.id.relads);
        com.draronor.adsconfig.AdsConfig.getInstance(this).loadBanner(AdSize.BANNER, relativeLayout);
    }

    @Override
    public void onBackPressed() {
        // From the pager, back only returns to the grid; from the grid it closes the activity.
        if (showingPager) {
            viewSwitcher.showPrevious();
            showingPager = false;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done_setwallpaper:
                // The screen size is used only on the pre-KitKat path, as the suggested wallpaper
                // dimensions.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                final WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                // From KitKat on, the crop-and-set intent takes a content URI, so the file path is
                // mapped through getMediaUri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The list holds plain absolute paths; parsed as a URI without a scheme,
                    // getPath returns the same path.
                    Uri imageUri = Uri.parse(imagePaths.get(viewPager.getCurrentItem()));
                    File source1 = new File(imageUri.getPath());
                    Uri uri = getMediaUri(getApplicationContext(), source1);
                    assert uri != null;
                    startActivity(new Intent(wpm.getCropAndSetWallpaperIntent(uri)));
                } else {
                    // Before KitKat the file is decoded as an ARGB_8888 bitmap and set directly;
                    // an IOException is only printed.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try {
                        wpm.setBitmap(BitmapFactory.decodeFile(imagePaths.get(viewPager.getCurrentItem()), options));
                        wpm.suggestDesiredDimensions(width, height);
                        Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.done_share:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpg");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app \'" + getResources().getString(R.string.app_name) + "\' at\nhttps://play.google.com/store/apps/details?id="
                        + getPackageName() + " \nThis photo Frame has been shared with you..\n");
                // The current page's file is attached as a file URI next to the subject and text.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePaths.get(viewPager.getCurrentItem()))));
                startActivity(Intent.createChooser(shareIntent, "Share Via"));
                break;
            case R.id.done_delete:
                android.support.v7.app.AlertDialog.Builder builder;
                // On older versions the builder gets the activity without the dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    builder = new android.support.v7.app.AlertDialog.Builder(new android.support.v7.view.ContextThemeWrapper(ViewAlbumActivity.this, R.style.alertdialog));
                } else {
                    builder = new android.support.v7.app.AlertDialog.Builder(ViewAlbumActivity.this);
                }
                builder.setTitle("Delete");
                builder
                        .setMessage("Are you sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog stays up until the delete ends or the ad path
                                // dismisses it. It is reused by onDeleteResult.
                                progressDialog = new ProgressDialog(ViewAlbumActivity.this);
                                progressDialog.isIndeterminate();
                                progressDialog.setMessage("Loading ...");
                                progressDialog.show();
                                // If an interstitial may be shown, the delete waits until the ad
                                // is closed or fails to load, and onAdLoaded shows it. Otherwise
                                // the dialog is dismissed and the delete starts at once.
                                if (com.draronor.adsconfig.AdsConfig.canShowInterstitial(getApplicationContext())) {
                                    final InterstitialAd interstitial = com.draronor.adsconfig.AdsConfig.getInstance(getApplicationContext()).getInterstitial();
                                    interstitial.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            super.onAdClosed();
                                            new DeleteFileTask().execute();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {
                                            super.onAdFailedToLoad(i);
                                            new DeleteFileTask().execute();
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                            super.onAdLoaded();
                                            if (interstitial.isLoaded()) {
                                                interstitial.show();
                                            }
                                        }
                                    });
                                } else {
                                    progressDialog.dismiss();
                                    new DeleteFileTask().execute();
                                }
                            }
                        });
                // No does nothing beyond closing the dialog.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * From Ice Cream Sandwich on, the path is scanned, and for a deleted file the URI reported by
     * the scan is deleted from the content resolver. Older versions broadcast a media-mounted
     * intent for the whole external storage instead.
     */
    private void refreshMediaStore(String imagePath, final boolean deleted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (deleted && uri != null) {
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    }
                }
            };

            MediaScannerConnection.scanFile(this, new String[]{imagePath}, null, onScanCompletedListener);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Grid adapter over the shared path list; its item count follows every removal made in
     * DeleteFileTask.
     */
    class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_album, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AlbumViewHolder holder, int position) {
            // Each holder shows its file in its own picture view, also when it is recycled.
            ((SquareImageView) holder.pictureView.findViewById(R.id.picture))
                    .setImageURI(Uri.parse(imagePaths.get(holder.getAdapterPosition())));
            // A tap opens the pager at the holder's current adapter position, which stays correct
            // after notifyItemRemoved shifts later cells.
            holder.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewSwitcher.showNext();
                    viewPager.setCurrentItem(holder.getAdapterPosition());
                    showingPager = true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        /**
         * The holder keeps the item's root view, which is both the click target and the parent of
         * the picture view.
         */
        class AlbumViewHolder extends RecyclerView.ViewHolder {
            View pictureView;

            AlbumViewHolder(View itemView) {
                super(itemView);
                pictureView = itemView;
            }
        }
    }

    /**
     * Finds the image folder on the main thread, collects the paths in the background, then
     * attaches both adapters or shows the no-image message.
     */
    private class LoadFilesTask extends AsyncTask<Void, Void, Void> {
        File directory;

        @Override
        protected Void doInBackground(Void... params) {
            // Paths are added in the order listFiles returns them.
            for (File f : directory.listFiles())
                do
                    imagePaths.add(f.getAbsolutePath());
                while (this.isCancelled());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            TextView textView = (TextView) findViewById(R.id.txtnoimage);
            // Both adapters are created only when at least one file was found; otherwise only the
            // message is shown.
            if (imagePaths.size() != 0) {
                textView.setVisibility(View.GONE);
                imagePagerAdapter = new ImagePagerAdapter(getApplicationContext());
                albumAdapter = new AlbumAdapter();
                viewPager.setAdapter(imagePagerAdapter);
                recyclerView.setAdapter(albumAdapter);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // The folder name comes from the app_folder string resource.
            directory = ImageFileUtils.getImageDirectory(getApplicationContext(), getString(R.string.app_folder));
            super.onPreExecute();
        }
    }

    /**
     * Pages over the shared imagePaths list.
     */
    class ImagePagerAdapter extends PagerAdapter {
        /**
         * Holds the page inflated last; it is not read anywhere else.
         */
        View currentView;
        Context context;
        LayoutInflater inflater;

        ImagePagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * after a delete each page reloads the path now at its index.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            currentView = inflater.inflate(R.layout.pager_item, container,
                    false);
            ImageView imageView = (ImageView) currentView.findViewById(R.id.imageView);
            imageView.setImageURI(Uri.parse(imagePaths.get(position)));
            container.addView(currentView);
            return currentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }
    }

    /**
     * onPreExecute records the page to delete, doInBackground deletes that file, and onPostExecute
     * passes the outcome to onDeleteResult.
     */
    class DeleteFileTask extends AsyncTask<Void, Void, Boolean> {
        /** The page to delete, taken when the task starts; pages built later do not move it. */
        private int position;

        @Override
        protected Boolean doInBackground(Void... params) {
            return deleteCurrentFile();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDeleteResult(result);
        }

        protected Boolean deleteCurrentFile() {
            // File.delete returns false when the file cannot be removed; onDeleteResult then
            // leaves the list and views unchanged.
            File file = new File(imagePaths.get(position));
            return file.delete();
        }

        @Override
        protected void onPreExecute() {
            // The current pager page is captured on the main thread before the background delete.
            position = viewPager.getCurrentItem();
        }

        /**
         * Dismisses the progress dialog, then on success updates the media store, the list and
         * both adapters in that order.
         */
        protected void onDeleteResult(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (result) {
                // The media store refresh runs first because it still needs the path, which the
                // next line removes.
                refreshMediaStore(imagePaths.get(position), true);
                // The list entry is removed before the adapters are told, so their counts already
                // match the change.
                imagePaths.remove(position);
                albumAdapter.notifyItemRemoved(position);
                viewPager.destroyDrawingCache();
                // notifyDataSetChanged with POSITION_NONE rebuilds the pages from the shortened
                // list.
                imagePagerAdapter.notifyDataSetChanged();
                imagePagerAdapter.startUpdate(viewPager);
                // With no images left, the view goes back to the grid and shows the no-image
                // message.
                if (imagePaths.size() == 0) {
                    viewSwitcher.showPrevious();
                    TextView textView = (TextView) findViewById(R.id.txtnoimage);
                    textView.setVisibility(View.VISIBLE);
                    showingPager = false;
                }
            }
        }
    }
}
