package org.goodev.expansion.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Stand-in for the sample expansion-file downloader screen: only the name of the app's main
 * expansion file, nothing is downloaded.
 */
public class SampleDownloaderActivity {

    /** "main.<versionCode>.<package>.obb", the versionCode being the installed app's. */
    public static String getObbFileName(Context c) {
        String pkg = c.getPackageName();
        int versionCode;
        try {
            versionCode = c.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException("own package not found: " + pkg, e);
        }
        String name = "main." + versionCode + "." + pkg + ".obb";
        Log.d("ExpansionFiles", "main expansion file: " + name);
        return name;
    }
}
