/*
 * Builds an expansion file under the test storage, starts the game and calls CheckObb.
 * startWithObb writes a small zip at the end of a sparse file of the given length, holding one
 * file, one folder entry and a file inside that folder. It then clears the native calls, so only
 * CheckObb's calls are compared. A file of length SIZE is unpacked into the game's local resources
 * folder with one progress call per file; one byte shorter, only nativeUnZipDone is sent.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.cocos2dx.host.GameHost;
import org.cocos2dx.host.NativeGame;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** CheckObb: the main expansion file is checked by size, unpacked and reported to the game. */
public class ObbTest extends GameTest {

    /**
     * The only length that is unpacked here; SIZE - 1 is not.
     */
    static final long SIZE = 220876206L;
    static final String NAME = "main.36.com.starg.rainbow.obb";

    GameHost startWithObb(long size) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("hello".getBytes());
            zip.putNextEntry(new ZipEntry("sub/"));
            zip.putNextEntry(new ZipEntry("sub/b.lua"));
            zip.write("print(1)".getBytes());
        }
        File dir = new File(storage, "Android/obb/com.starg.rainbow");
        dir.mkdirs();
        try (RandomAccessFile obb = new RandomAccessFile(new File(dir, NAME), "rw")) {
            // Seeking to size minus the zip's length makes the file exactly size bytes long. Zip
            // readers locate the central directory from the end of the file, so the empty space
            // before it does not matter.
            obb.seek(size - bytes.size());
            obb.write(bytes.toByteArray()); // sparse: the zip at the end of a file of that size
        }
        GameHost host = start();
        NativeGame.calls.clear();
        return host;
    }

    @Test
    public void unpacksTheExpansionFileAndReportsEachFile() throws Exception {
        GameHost host = startWithObb(SIZE);
        host.call("CheckObb");

        // The folder entry is not counted, so the begin call reports 2. Each progress call gives
        // the files done so far, the size in bytes and the name: "hello" is 5 bytes and "print(1)"
        // is 8.
        assertEquals(Arrays.asList("nativeUnZipBegin(2)", "nativeUnZipOnce(1, 5, a.txt)",
                "nativeUnZipOnce(2, 8, sub/b.lua)", "nativeUnZipDone()"), calls());
        File res = new File(storage, "Android/data/com.starg.rainbow/local/resources");
        assertEquals("hello", new String(Files.readAllBytes(new File(res, "a.txt").toPath())));
        assertEquals("print(1)", new String(Files.readAllBytes(new File(res, "sub/b.lua").toPath())));
        assertEquals(NAME, host.call("getObbName"));
        assertEquals(storage + "/Android/obb/com.starg.rainbow/" + NAME, host.call("getObbPath"));
    }

    @Test
    public void fileOfAnotherSizeIsDoneAtOnce() throws Exception {
        GameHost host = startWithObb(SIZE - 1);
        host.call("CheckObb");

        // Nothing is unpacked, and even the local folder is not created.
        assertEquals(Arrays.asList("nativeUnZipDone()"), calls());
        assertFalse(new File(storage, "Android/data/com.starg.rainbow/local").exists());
    }
}
