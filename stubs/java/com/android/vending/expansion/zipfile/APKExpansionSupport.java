package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the APK expansion zip library's entry point: opens the app's main and patch
 * expansion files as one ZipResourceFile.
 */
public class APKExpansionSupport {

    /**
     * The main and patch files of those versions (0: none) that exist in the expansion folder,
     * main first; none existing gives a file without entries. Throws when one can't be read.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context c, int mainVersion,
            int patchVersion) throws IOException {
        String folder = Helpers.getSaveFilePath(c);
        String pkg = c.getPackageName();
        List<String> paths = new ArrayList<String>();
        if (mainVersion > 0) {
            addIfExists(paths, new File(folder, "main." + mainVersion + "." + pkg + ".obb"));
        }
        if (patchVersion > 0) {
            addIfExists(paths, new File(folder, "patch." + patchVersion + "." + pkg + ".obb"));
        }
        return new ZipResourceFile(paths);
    }

    private static void addIfExists(List<String> paths, File file) {
        boolean exists = file.isFile();
        Log.i("ExpansionFiles", file + (exists ? " found" : " not found"));
        if (exists) {
            paths.add(file.getPath());
        }
    }
}
