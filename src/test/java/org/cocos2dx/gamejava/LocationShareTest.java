/*
 * Checks location fixes, image sharing and crash reporting set off by the game's calls. requests
 * counts the location requests that the shadow LocationManager holds for each provider,
 * host.location delivers a fix, and the game's answers are read back through last and calls.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** Location fixes, image share and crash reports. */
public class LocationShareTest extends GameTest {

    static int requests(String provider) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Counts the requests currently registered for one provider, so removed requests no longer
        // count.
        return shadowOf(manager).getLocationRequests(provider).size();
    }

    @Test
    public void fixReachesTheGame() throws Exception {
        GameHost host = start();
        host.call("getGpsInfo");
        // Before any fix, getGpsInfo answers with an empty longitude and latitude.
        assertEquals("nativeGetGpsInfoCallback(, )", last());
        host.call("tryInitGps");
        host.location(116.4, 39.9);
        // A fix is sent as longitude&latitude and is also kept, so the next getGpsInfo returns the
        // same values.
        assertEquals("nativeSendGpsInfo(116.4&39.9)", last());
        host.call("getGpsInfo");
        assertEquals("nativeGetGpsInfoCallback(116.4, 39.9)", last());
    }

    @Test
    public void locationStartsOnceAndStops() throws Exception {
        GameHost host = start();
        host.call("tryInitGps");
        host.call("tryInitGps");
        // The second tryInitGps must add no request to either provider and log no second start.
        assertEquals(1, requests(LocationManager.GPS_PROVIDER));
        assertEquals(1, requests(LocationManager.NETWORK_PROVIDER));
        assertEquals(1, ShadowLog.getLogsForTag("BDLocation").stream().filter(l -> l.msg.startsWith("start")).count());
        host.call("stopGps");
        // stopGps must remove the requests of both providers, and a fix that arrives afterwards
        // sends nothing to the game.
        assertEquals(0, requests(LocationManager.GPS_PROVIDER) + requests(LocationManager.NETWORK_PROVIDER));
        host.location(1, 2);
        assertTrue(calls().stream().noneMatch(c -> c.startsWith("nativeSendGpsInfo")));
    }

    @Test
    public void shareSendsTheImage() throws Exception {
        GameHost host = start();
        File png = temp.newFile("shot.png");
        // Both share calls must report success at once and open a chooser around an ACTION_SEND
        // carrying the file's URI; only the chooser title differs.
        for (String share : new String[] {"Share", "ShareByFbSdk"}) {
            host.call(share, png.getPath());
            assertEquals("nativeShareSucc()", last());
            Intent chooser = started();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(share.equals("Share") ? "Share" : "Share to Facebook", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void missingImageFailsTheShare() throws Exception {
        GameHost host = start();
        // Drains every activity started so far, so the assertNull below sees only what Share
        // starts.
        while (started() != null) {
        }
        File png = new File(temp.getRoot(), "none.png");
        host.call("Share", png.getPath());
        // A missing image fails the share, with the file path in the message, and starts no
        // activity.
        assertEquals("nativeShareFailed(image not found: " + png + ")", last());
        assertNull(started());
    }

    @Test
    public void crashReportsAreSetUp() {
        start();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith("com.tencent.bugly."));
    }
}
