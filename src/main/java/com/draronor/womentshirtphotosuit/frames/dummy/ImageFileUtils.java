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
        // When the folder cannot be created, the file goes to the app's own folder, as without
        // external storage.
        if (isExternalStorageMounted() && !TextUtils.isEmpty(getPicturesFolder(aFolderName))) {
            aImageFileName = getPicturesFolder(aFolderName) + File.separator + timeStamp + ".jpg";
        } else {
            aImageFileName = aContext.getFilesDir().getPath() + File.separator + timeStamp + ".jpg";
        }

        File aImageFile = null;
        // Only a null or empty name yields null; the built path always holds a folder.
        if (!TextUtils.isEmpty(aImageFileName))
            aImageFile = new File(aImageFileName);

        return aImageFile;
    }

    public static File getImageDirectory(Context aContext, String aFolderName) {
        File aImageDirectory = null;
        // The app's own folder stands in for a pictures folder that cannot be created.
        if (isExternalStorageMounted() && !TextUtils.isEmpty(getPicturesFolder(aFolderName))) {
            aImageDirectory = new File(ImageFileUtils.getPicturesFolder(aFolderName));
        } else {
            aImageDirectory = new File(aContext.getFilesDir().getPath());
        }

        return aImageDirectory;
    }
}
