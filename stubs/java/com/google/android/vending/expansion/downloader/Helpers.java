package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Stand-in for the APK expansion downloader's helpers: where expansion files live and whether
 * one of them is there with the expected size.
 */
public class Helpers {

    private static final String TAG = "ExpansionFiles";

    /** The app's expansion folder, "<external storage>/Android/obb/<package>". */
    public static String getSaveFilePath(Context c) {
        return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
    }

    /**
     * True when fileName exists in the expansion folder with exactly fileSize bytes. A file of
     * another size gives false and is deleted when deleteFileOnMismatch is set.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteFileOnMismatch) {
        File file = new File(getSaveFilePath(c), fileName);
        if (!file.isFile()) {
            Log.i(TAG, "missing: " + file);
            return false;
        }
        long length = file.length();
        if (length == fileSize) {
            return true;
        }
        Log.w(TAG, "size mismatch: " + file + " has " + length + " bytes, expected " + fileSize);
        if (deleteFileOnMismatch) {
            Log.w(TAG, "deleted " + file + ": " + file.delete());
        }
        return false;
    }
}
