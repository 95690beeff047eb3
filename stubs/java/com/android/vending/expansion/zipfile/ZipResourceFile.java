package com.android.vending.expansion.zipfile;

import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip library's reader: the entries of one or more archives read
 * with java.util.zip.ZipFile, a later archive (the patch) overriding an entry of the same name.
 */
public class ZipResourceFile {

    /** One entry: its name and the path of the archive that holds it. */
    public static class ZipEntryRO {
        public final String mZipFileName;
        public final String mFileName;

        ZipEntryRO(String zipFileName, String fileName) {
            mZipFileName = zipFileName;
            mFileName = fileName;
        }
    }

    private final Map<String, ZipEntryRO> mEntries = new LinkedHashMap<String, ZipEntryRO>();

    ZipResourceFile(List<String> zipPaths) throws IOException {
        for (String path : zipPaths) {
            ZipFile zip = new ZipFile(path);
            try {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    String name = e.nextElement().getName();
                    mEntries.put(name, new ZipEntryRO(path, name));
                }
                Log.i("ExpansionFiles", path + ": " + zip.size() + " entries");
            } finally {
                zip.close();
            }
        }
    }

    public ZipEntryRO[] getAllEntries() {
        return mEntries.values().toArray(new ZipEntryRO[0]);
    }
}
