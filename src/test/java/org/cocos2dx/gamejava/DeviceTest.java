/*
 * Each test starts the game through GameTest.start, which launches it and grants its permissions.
 * It then drives gamejava's entry points by name with host.call and checks what Robolectric's
 * shadows record: returned strings, window flags, the started-activity queue, files written under
 * the temporary storage folder and logged messages. Network state, installed packages and the
 * microphone are set on the shadows before the call that reads them. The recording test swaps the
 * default uncaught-exception handler and restores it in a finally block, so later tests keep the
 * original.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.WindowManager;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Device information, paths, dialogs, links, sound recording and the life cycle, through gamejava. */
public class DeviceTest extends GameTest {

    @Test
    public void pathsAndDeviceInformation() throws Exception {
        GameHost host = start();
        // The paths are strings built on the fresh temporary storage folder, so each expected
        // value is that folder plus a fixed suffix; the DCIM one is expected with two slashes
        // before DCIM.
        assertEquals(storage + "/", host.call("getSDCardPath"));
        assertEquals(storage + "//DCIM/", host.call("getDCIMPath"));
        // The storage folder is new for each test, so the DCIM folder existing here means
        // getDCIMPath also creates it on disk; the same holds for the game root below.
        assertTrue(new File(storage, "DCIM").isDirectory());
        assertEquals(storage + "/Android/data/com.starg.rainbow/", host.call("getGameRootPath"));
        assertTrue(new File(storage, "Android/data/com.starg.rainbow").isDirectory());
        // The app info is one string that starts with a newline and holds one key=value pair per
        // line.
        assertEquals("\nPackageName=com.starg.rainbow\nversionName=1.0\nversionCode=36", host.call("getAppInfo"));
        String phone = (String) host.call("getPhoneInfo");
        // Only the two ends of the phone info are fixed: the device id after the first key is not
        // checked, and the text must end with the build model and release.
        assertTrue(phone, phone.startsWith("\nDeviceId(IMEI)=")
                && phone.endsWith("\ndevice_model=" + Build.MODEL + "\nversion_release=" + Build.VERSION.RELEASE));
        assertEquals("en", host.call("getCurrentLanguage"));
        assertEquals("US", host.call("getCurrentCountry"));

        ConnectivityManager cm = host.activity.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is expected to map to 1, connected mobile data to 2, and no
        // active network at all to 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, host.call("GetNetworkState"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, host.call("GetNetworkState"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, host.call("GetNetworkState"));

        host.call("LogEventForAnalyse", "level", "up:3");
        host.call("LogEventForAnalyse", "quit", "background:5");
        // Each event is logged as name:value; for "quit" one word without spaces sits between the
        // name and the value, which the pattern matches with \S+ rather than a fixed text.
        assertTrue(logs("UMEvent").matches("level:up:3\nquit:\\S+ background:5\n"));
    }

    @Test
    public void dialogAndScreen() throws Exception {
        GameHost host = start();
        host.call("ShowDLG", "Note", "Saved");
        // The dialog shown is described as title, colon, space and message.
        assertEquals("Note: Saved", GameHost.describe(host.showingDialog()));
        host.call("ScreenCanOff");
        // The keep-screen-on bit is checked by masking the window flags, so other flags set on the
        // window do not matter.
        assertEquals(0, host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        host.call("ScreenAlwaysOn");
        assertTrue((host.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void links() throws Exception {
        GameHost host = start();
        // started() takes the newest started activity off the shadow queue, so each assertion
        // reads the intent that the call just before it started.
        host.call("GotoURL", "https://example.com/news");
        assertEquals("https://example.com/news", started().getDataString());
        host.call("openFacebookGroupPage", "42");
        assertEquals("https://www.facebook.com/groups/42", started().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(host.activity.getPackageManager()).installPackage(facebook);
        host.call("openFacebookGroupPage", "42");
        assertEquals("fb://group/42", started().getDataString());
        host.call("GotoGooglePlay");
        Intent play = started();
        assertEquals("market://details?id=com.starg.rainbow", play.getDataString());
        assertEquals("com.android.vending", play.getPackage());
        host.call("InstallNewPackage", "/sdcard/new.apk");
        Intent install = started();
        assertEquals("file:///sdcard/new.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void soundRecording() throws Exception {
        GameHost host = start();
        // File lengths are expected to be whole multiples of twice the minimum buffer for 11025 Hz
        // mono 16-bit. One second of that format is 22050 bytes, so the half-second recording must
        // stay below 44100 bytes.
        int buffer = 2 * AudioRecord.getMinBufferSize(11025,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        File shortOne = new File(storage, "short.pcm");
        // The file is checked as soon as the call returns, so the half-second recording is
        // expected to be finished and written by then.
        host.call("StartSoundRecord", shortOne.getPath(), "0.5");
        assertTrue(shortOne.length() > 0 && shortOne.length() % buffer == 0 && shortOne.length() < 2 * 22050);

        File longOne = new File(storage, "long.pcm");
        host.call("StartSoundRecord", longOne.getPath(), "30");
        host.call("EndSoundRecord");
        // The 30-second recording is ended by EndSoundRecord. After 1.5 s it must hold less than 6
        // s of audio (132300 bytes), and one second later its length must not have grown.
        Thread.sleep(1500);
        long length = longOne.length();
        assertTrue(length + " bytes", length > 0 && length % buffer == 0 && length < 6 * 22050);
        Thread.sleep(1000);
        assertEquals(length, longOne.length());

        // A microphone that fails: what was read before stays in the file, and the recorder is released.
        AudioRecord[] microphone = new AudioRecord[1];
        int[] reads = {0};
        // The source fills the whole array on the first read and throws on every later one; it
        // also keeps the AudioRecord so that its state can be checked after the failure.
        ShadowAudioRecord.setSourceProvider(record -> {
            microphone[0] = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                    if (reads[0]++ > 0) {
                        throw new IllegalStateException("microphone lost");
                    }
                    return size;
                }
            };
        });
        File failed = new File(storage, "failed.pcm");
        host.call("StartSoundRecord", failed.getPath(), "30");
        // Exactly one buffer reaches the file: the single good read.
        assertEquals(buffer, failed.length());
        // An uninitialized state shows that the recorder was released after the failing read.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, microphone[0].getState());

        // A file that cannot be made ends the recording, not the game.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Any exception that escapes on another thread lands in the list; the old handler is put
        // back even if the call throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // The folder "none" does not exist, so the file cannot be created.
            host.call("StartSoundRecord", new File(storage, "none/x.pcm").getPath(), "0.5");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals("[]", uncaught.toString());
    }

    @Test
    public void lifeCycleReachesEveryChannel() throws Exception {
        GameHost host = start();
        gamejava game = host.activity;
        // Clearing the log first means that the patterns see only the pause and resume entries;
        // (?s) lets .* run across lines.
        ShadowLog.clear();
        game.onPause();
        game.onResume();
        assertTrue(logs("CCAnalyse").matches("(?s)onPause .*\nonResume .*"));
        assertTrue(logs("CCSdk").matches("(?s)onPause .*\nonResume .*"));

        // RESULT_OK is logged as -1; the request code and the result must reach both the SDK log
        // and the billing helper's log.
        game.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertTrue(logs("CCSdk").contains("onActivityResult request=10001 result=-1"));
        assertTrue(logs("IabHelper").contains("handleActivityResult 10001 -1"));

        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("push", "gift");
        game.onNewIntent(intent);
        // onNewIntent must replace the activity's intent with the new one, the very same object.
        assertSame(intent, game.getIntent());
    }
}
