/*
 * Drives the account SDK through gamejava's cocoSdk calls and reads the results from the native
 * callbacks the game receives. The first argument of each callback is JSON with a "code" field: 0
 * on success, -3 when no one is logged in. After login it also carries "coco", "un" and "tkn".
 * noFacebookUser runs after GameTest's reset and clears the Facebook profile and token, so
 * Facebook state cannot carry over between tests. Some tests read the channel's private fields, or
 * call its showResult, by reflection.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.cocos2dx.host.GameHost;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Date;

/** Account login, logout, binding, password reset and Facebook info through SG_LoginChannel. */
public class LoginTest extends GameTest {

    @Before
    public void noFacebookUser() {
        // The SDK is initialized before the profile and token are cleared.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        Profile.setCurrentProfile(null);
        AccessToken.setCurrentAccessToken(null);
    }

    /** The JSON of the last native call of that name. */
    static JSONObject last(String name) throws Exception {
        String found = null;
        // Keeps the last call with that name; if there is none, found stays null and the substring
        // call below fails the test.
        for (String c : calls()) if (c.startsWith(name + "(")) found = c;
        // The JSON runs from just after "name(" to the last closing brace, which drops any
        // arguments that follow it, such as ", 1)".
        return new JSONObject(found.substring(name.length() + 1, found.lastIndexOf('}') + 1));
    }

    @Test
    public void bindBeforeLoginFailsAndLoginGivesTheAccount() throws Exception {
        GameHost host = start();
        host.call("cocoSdkBindEmail");
        // Binding before login answers -3, with 1 as the second argument for email.
        assertEquals("nativeCocoSdkBindCallback({\"code\":-3}, 1)", last());

        host.call("cocoSdkLogin");
        JSONObject in = last("nativeCocoSdkLoginCallback");
        assertEquals(0, in.getInt("code"));
        assertFalse(in.getString("coco").isEmpty() || in.getString("un").isEmpty() || in.getString("tkn").isEmpty());

        // A default login after a full login must return the same coco and un.
        host.call("cocoSdkLoginDefault");
        JSONObject again = last("nativeCocoSdkLoginCallback");
        assertEquals(0, again.getInt("code"));
        assertEquals(in.getString("coco"), again.getString("coco"));
        assertEquals(in.getString("un"), again.getString("un"));
    }

    @Test
    public void bindEmailAndResetPasswordAfterLogin() throws Exception {
        GameHost host = start();
        host.call("cocoSdkLogin");
        String coco = last("nativeCocoSdkLoginCallback").getString("coco");
        host.call("cocoSdkBindEmail");
        assertTrue(last().endsWith(", 1)"));
        assertEquals(0, last("nativeCocoSdkBindCallback").getInt("code"));
        assertEquals(coco, last("nativeCocoSdkBindCallback").getString("coco"));

        // Resetting the password makes no native call; its result shows only in the SDK log as
        // onCertCallback, with code 0 and the logged-in coco.
        int before = calls().size();
        host.call("cocoSdkResetPWD");
        assertEquals(before, calls().size());
        assertTrue(ShadowLog.getLogsForTag("CCSdk").stream().anyMatch(
                l -> l.msg.startsWith("onCertCallback {\"code\":0,\"coco\":\"" + coco + "\"")));
    }

    @Test
    public void bindFacebookStartsFacebookLogin() throws Exception {
        GameHost host = start();
        host.call("cocoSdkLogin");
        // Cleared first so that the next started activity is the one the bind starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        host.call("cocoSdkBindFacebook");
        // A Facebook bind passes 2 as the second argument and must start Facebook's login
        // activity.
        assertTrue(last().endsWith(", 2)"));
        assertEquals(0, last("nativeCocoSdkBindCallback").getInt("code"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The tracker is read from the channel by reflection; it must be tracking after the bind.
        AccessTokenTracker tracker = ReflectionHelpers.getField(SG_LoginBase.instance, "accessTokenTracker");
        assertTrue(tracker.isTracking());
    }

    @Test
    public void logoutAndClearLoginInfoEndTheSession() throws Exception {
        GameHost host = start();
        // Both ways of logging out must add exactly one call, nativeSDKLogoutSucc, and afterwards
        // a bind fails with -3, as it does before login.
        for (String logout : new String[] {"cocoSdkLogout", "ClearLoginInfo"}) {
            host.call("cocoSdkLogin");
            int before = calls().size();
            host.call(logout);
            assertEquals(Arrays.asList("nativeSDKLogoutSucc()"), calls().subList(before, calls().size()));
            host.call("cocoSdkBindEmail");
            assertEquals(-3, last("nativeCocoSdkBindCallback").getInt("code"));
        }
    }

    @Test
    public void facebookInfoOnlyWithAProfile() throws Exception {
        GameHost host = start();
        host.call("GetFacebookInfo");
        // Without a profile, GetFacebookInfo sends nothing to the game.
        assertFalse(calls().stream().anyMatch(c -> c.startsWith("nativeGetFacebookInfo")));

        Profile profile = new Profile("1234", "Ann", null, "Lee", "Ann Lee", Uri.parse("https://facebook.com/ann"));
        Profile.setCurrentProfile(profile);
        AccessToken.setCurrentAccessToken(new AccessToken("tok", FacebookSdk.getApplicationId(), "1234",
                null, null, null, null, null, null));
        host.call("GetFacebookInfo");
        // The call passes the id, the 95 by 95 picture URI, the full name and the profile link, in
        // that order.
        assertTrue(calls().contains("nativeGetFacebookInfo(1234, " + profile.getProfilePictureUri(95, 95)
                + ", Ann Lee, https://facebook.com/ann)"));
    }

    @Test
    public void malformedResultKeepsTheParsedAccount() throws Exception {
        GameHost host = start();
        host.call("cocoSdkLogin");
        JSONObject in = last("nativeCocoSdkLoginCallback");
        Object ch = SG_LoginBase.instance;
        // The JSON given here is cut short with no closing brace; the coco, un and tkn from the
        // login must survive it unchanged.
        ReflectionHelpers.callInstanceMethod(ch, "showResult", ClassParameter.from(String.class, "{\"coco\":\"x\""));
        assertEquals(in.getString("coco"), ReflectionHelpers.getField(ch, "coco"));
        assertEquals(in.getString("un"), ReflectionHelpers.getField(ch, "un"));
        assertEquals(in.getString("tkn"), ReflectionHelpers.getField(ch, "tkn"));
    }
}
