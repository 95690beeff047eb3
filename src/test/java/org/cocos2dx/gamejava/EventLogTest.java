/*
 * Checks that the game's analytics calls reach Facebook's app-event logger, AppsFlyer and the
 * account tracker, and reads each one back from what that library leaves behind: Facebook's debug
 * log lines, AppsFlyer's shared preferences and the "CCAccount" log. log wraps GameTest.logs and
 * first fails the test if any logged item of any tag carries a throwable, so an exception that was
 * caught and logged still shows up. Facebook events appear in the log only after startLogging
 * turns on debug mode and the APP_EVENTS behavior.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import org.cocos2dx.host.GameHost;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Analytics events reach Facebook, AppsFlyer and the account tracker. */
public class EventLogTest extends GameTest {

    /** The messages logged under tag, one a line, once checked that no log holds an exception. */
    static String log(String tag) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every log entry is checked, not only those under tag.
            assertNull(item.tag + ": " + item.msg, item.throwable);
        }
        return logs(tag);
    }

    /** The app event of that name that Facebook's SDK created, or null. */
    static JSONObject facebook(String name) throws Exception {
        JSONObject found = null;
        for (String line : log("FacebookSDK.AppEvents").split("\n")) {
            if (line.startsWith("Created app event '")) {
                // The prefix "Created app event '" is 19 characters long, and the closing quote at
                // the end is dropped, which leaves the event's JSON.
                JSONObject event = new JSONObject(line.substring(19, line.length() - 1));
                // The last matching line wins, so a later event with the same name replaces an
                // earlier one.
                found = event.getString("_eventName").equals(name) ? event : found;
            }
        }
        return found;
    }

    /** AppsFlyer's n-th in-app event once recorded: its values and its name as "name". */
    static JSONObject appsFlyer(int n) throws Exception {
        SharedPreferences af = RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", 0);
        // Polls every 10 ms, up to 500 times (about 5 seconds), because the stored count can lag
        // behind the call. The count must then equal n exactly, so an extra event fails as well.
        for (int i = 0; i < 500 && af.getInt("appsFlyerInAppEventCount", 0) < n; i++) {
            Thread.sleep(10);
        }
        assertEquals(n, af.getInt("appsFlyerInAppEventCount", 0));
        // Only the previous event's name and values are stored, so each check must come straight
        // after its own call, before the next event is sent.
        return new JSONObject(af.getString("prev_event_value", null)).put("name", af.getString("prev_event_name", null));
    }

    GameHost startLogging() {
        GameHost host = start();
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        return host;
    }

    @Test
    public void facebookEvents() throws Exception {
        GameHost host = startLogging();
        host.call("FaceBook_Event", "stage", "level", "5");
        host.call("FaceBook_complete_registration", "mail");
        host.call("FaceBook_purchase", "4.99");
        assertEquals("5", facebook("stage").getString("level"));
        assertEquals("mail", facebook("fb_mobile_complete_registration").getString("fb_mobile_complete_registration"));
        JSONObject purchase = facebook("fb_mobile_purchase");
        // The purchase amount goes into _valueToSum and the currency is expected to be USD.
        assertEquals(4.99, purchase.getDouble("_valueToSum"), 0);
        assertEquals("USD", purchase.getString("fb_currency"));
    }

    @Test
    public void appsFlyerEvents() throws Exception {
        GameHost host = start();
        host.call("AppsFlyer_af_Event", "stage", "level", "5");
        // The name is added last by appsFlyer, so it appears after the event's own values in the
        // JSON text.
        assertEquals("{\"level\":\"5\",\"name\":\"stage\"}", appsFlyer(1).toString());
        host.call("AppsFlyer_af_Login", "bob");
        assertEquals("{\"af_login\":\"bob\",\"name\":\"af_login\"}", appsFlyer(2).toString());
        host.call("AppsFlyer_af_complete_registration", "mail");
        assertEquals("mail", appsFlyer(3).getString("af_complete_registration"));
        host.call("AppsFlyer_af_purchase", "1.99");
        JSONObject purchase = appsFlyer(4);
        assertEquals("af_purchase 1.99 USD", purchase.get("name") + " " + purchase.get("af_revenue") + " " + purchase.get("af_currency"));
        // Called only for its check that no log entry holds an exception; the returned text is not
        // used.
        log("AppsFlyer_4.8.13");
    }

    @Test
    public void accountTracking() throws Exception {
        GameHost host = start();
        // The login string is split on '&' into id, type, level and server; "facebook" is expected
        // to map to TypeTYPE1. Each setter after that logs an update line with the whole account.
        host.call("AccountLogin", "123&facebook&7&s1");
        host.call("AccountSetLevel", "9");
        host.call("AccountSetName", "bob");
        host.call("AccountSetGameServer", "s2");
        assertEquals("login CCAccount{id=123, type=TypeTYPE1, level=7, name=null, server=s1}\n"
                + "update level CCAccount{id=123, type=TypeTYPE1, level=9, name=null, server=s1}\n"
                + "update name CCAccount{id=123, type=TypeTYPE1, level=9, name=bob, server=s1}\n"
                + "update server CCAccount{id=123, type=TypeTYPE1, level=9, name=bob, server=s2}\n", log("CCAccount"));
    }

    @Test
    public void pauseAndResumeReachAnalytics() throws Exception {
        GameHost host = start();
        ShadowLog.clear();
        // Going through Instrumentation runs the activity's own pause and resume, which must reach
        // both the game's analytics log and Facebook's activate and deactivate.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(host.activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(host.activity);
        String ours = log("CCAnalyse"), facebook = log("com.facebook.appevents.AppEventsLogger");
        assertEquals("onPause " + host.activity + "\nonResume " + host.activity + "\n", ours);
        assertTrue(facebook, facebook.startsWith("deactivateApp ") && facebook.contains("\nactivateApp "));
    }

    @Test
    public void badInputChangesNothing() throws Exception {
        GameHost host = startLogging();
        // "abc" is not a number, so no purchase event may be created.
        host.call("FaceBook_purchase", "abc");
        assertNull(facebook("fb_mobile_purchase"));
        host.call("AccountLogin", "5&google&3&s1");
        host.call("AccountSetLevel", "x");
        host.call("AccountSetName", (String) null);
        host.call("AccountSetGameServer", (String) null);
        // The type "google" gives type null, and a bad level or a null name or server adds no
        // update line and leaves the account as it was at login.
        assertEquals("login CCAccount{id=5, type=null, level=3, name=null, server=s1}\n", log("CCAccount"));
    }
}
