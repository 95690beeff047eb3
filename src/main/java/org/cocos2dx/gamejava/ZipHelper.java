package org.cocos2dx.gamejava;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip archive and reports the progress to the game: nativeUnZipBegin with the number
 * of files (folder entries not counted) on the GL thread, then through gamejava's mZipHandler
 * a what 2 message with an SG_ZipInfo per file written and a what 3 message once all are done.
 */
public class ZipHelper {

    /**
     * Writes every entry of zipFile under folder, making the sub-folders. On an IOException the
     * extraction stops there and no what 3 message is sent.
     */
    public static void unzip(String zipFile, File folder) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            int files = 0;
            for (ZipEntry entry : entries) {
                files += entry.isDirectory() ? 0 : 1;
            }
            final int total = files;
            Log.i("unZip", "unzip " + zipFile + " (" + total + " files) into " + folder);
            gamejava.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gamejava.nativeUnZipBegin(total);
                }
            });

            byte[] buffer = new byte[64 * 1024];
            int done = 0;
            for (ZipEntry entry : entries) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                int size = 0;
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; size += n) {
                        out.write(buffer, 0, n);
                    }
                }
                done++;
                gamejava.instance.mZipHandler.obtainMessage(2, new SG_ZipInfo(done, size, entry.getName())).sendToTarget();
            }
            gamejava.instance.mZipHandler.obtainMessage(3).sendToTarget();
        }
    }
}
