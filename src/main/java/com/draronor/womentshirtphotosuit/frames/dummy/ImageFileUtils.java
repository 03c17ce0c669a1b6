package com.draronor.womentshirtphotosuit.frames.dummy;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFileUtils {

    /**
     * Returns the folder's absolute path, or an empty string when it cannot be created.
     */
    public static String getPicturesFolder(String aFolderName) {

        File aExternalStorageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), aFolderName);
        if (!aExternalStorageDirectory.exists()) {
            if (!aExternalStorageDirectory.mkdirs()) {
                return "";
            }
        }

        String imagesFolder = aExternalStorageDirectory.getAbsolutePath();

        return imagesFolder;
    }

    private static boolean isExternalStorageMounted() {
        String aExternalStorageState = Environment.getExternalStorageState();
        return aExternalStorageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static File createImageFile(Context aContext, String aFolderName) {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String aImageFileName = "";
        if (isExternalStorageMounted()) {
            // When the folder cannot be created, the path starts with the separator, giving a
            // root-level file name.
            aImageFileName = getPicturesFolder(aFolderName) + File.separator + timeStamp + ".jpg";
        } else {
            aImageFileName = aContext.getFilesDir().getPath() + File.separator + timeStamp + ".jpg";
        }

        File aImageFile = null;
        // Only a null or empty name yields null; the built path always contains at least the
        // separator.
        if (!TextUtils.isEmpty(aImageFileName))
            aImageFile = new File(aImageFileName);

        return aImageFile;
    }

    public static File getImageDirectory(Context aContext, String aFolderName) {
        File aImageDirectory = null;
        if (isExternalStorageMounted()) {
            // An empty folder path yields a File with an empty path.
            aImageDirectory = new File(ImageFileUtils.getPicturesFolder(aFolderName));
        } else {
            aImageDirectory = new File(aContext.getFilesDir().getPath());
        }

        return aImageDirectory;
    }
}
