package org.cocos2dx.gamejava;

import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts a zip archive and reports the progress to the game: nativeUnZipBegin with the number
 * of files (directory entries not counted) on the GL thread, then through gamejava's mZipHandler
 * a what 2 message with an SG_ZipInfo per file written and a what 3 message once all are done.
 */
public class ZipHelper {

    private static final String TAG = "unZip";

    /**
     * Writes every entry of zipFile under folder, creating the folders on the way. On an
     * IOException the extraction stops there and no what 3 message is sent.
     */
    public static void unzip(String zipFile, File folder) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            int files = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                if (!e.nextElement().isDirectory()) {
                    files++;
                }
            }
            final int total = files;
            Log.i(TAG, "unzip " + zipFile + " (" + total + " files) into " + folder);
            gamejava.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gamejava.nativeUnZipBegin(total);
                }
            });

            mkdirs(folder);
            byte[] buffer = new byte[64 * 1024];
            int done = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    mkdirs(target);
                    continue;
                }
                mkdirs(target.getParentFile());
                long size = 0;
                InputStream in = zip.getInputStream(entry);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            size += n;
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                done++;
                Log.v(TAG, done + "/" + total + " " + entry.getName() + " " + size + " bytes");
                Message msg = gamejava.instance.mZipHandler.obtainMessage(2,
                        new SG_ZipInfo(done, (int) size, entry.getName()));
                gamejava.instance.mZipHandler.sendMessage(msg);
            }
            Log.i(TAG, "unzipped " + done + " files into " + folder);
            gamejava.instance.mZipHandler.sendMessage(gamejava.instance.mZipHandler.obtainMessage(3));
        } finally {
            zip.close();
        }
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
    }
}
