package com.coco.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's account SDK: a local sign-in service. Each device has one guest account,
 * made on first use and kept in the SharedPreferences file "ccsdk" with its name and whether it is
 * bound to Facebook. Every sign-in opens a session with a new random token. All answers are given
 * synchronously on the calling thread; calls before init answer code -3.
 */
public class CCSdk {

    private static final String TAG = "CCSdk";
    private static final String PREFS = "ccsdk";
    private static final int OK = 0;
    private static final int FAILED = -3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static SharedPreferences prefs = null;
    private static List<String> fbPermissions = null;
    /** Account id and token of the open session; null when nobody is signed in. */
    private static String sessionId = null;
    private static String sessionToken = null;

    public static synchronized void init(Activity activity, String game, String channel) {
        Log.d(TAG, "init game=" + game + " channel=" + channel);
        if (activity == null) {
            Log.w(TAG, "init without an activity");
            return;
        }
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A new start of the app: nobody is signed in until login.
        sessionId = null;
        sessionToken = null;
    }

    public static synchronized void setFacebookPermissions(List<String> permissions) {
        Log.d(TAG, "setFacebookPermissions " + permissions);
        fbPermissions = permissions;
    }

    /** Signs in the guest account of this device. */
    public static void login(Activity activity, CCCallback callback) {
        Log.d(TAG, "login");
        String json;
        synchronized (CCSdk.class) {
            useContext(activity);
            json = prefs == null ? fail() : signIn(guestId());
        }
        answer("onLoginCallback", callback, json);
    }

    /** Signs in the account that signed in last on this device, or the guest when none. */
    public static void loginDefault(Activity activity, CCCallback callback) {
        Log.d(TAG, "loginDefault");
        String json;
        synchronized (CCSdk.class) {
            useContext(activity);
            if (prefs == null) {
                json = fail();
            } else {
                String last = prefs.getString("last", null);
                boolean known = last != null && prefs.contains("name_" + last);
                json = signIn(known ? last : guestId());
            }
        }
        answer("onLoginCallback", callback, json);
    }

    public static void logout(CCCallback callback) {
        Log.d(TAG, "logout session=" + sessionId);
        String json;
        synchronized (CCSdk.class) {
            if (prefs == null) {
                json = fail();
            } else {
                sessionId = null;
                sessionToken = null;
                json = result(OK, null);
            }
        }
        answer("onLogoutCallback", callback, json);
    }

    /** Answers through onCertCallback. */
    public static void bindEmail(CCCallback callback) {
        Log.d(TAG, "bindEmail session=" + sessionId);
        String json;
        synchronized (CCSdk.class) {
            json = signedIn() ? result(OK, sessionId) : fail();
        }
        answer("onCertCallback", callback, json);
    }

    /** Marks the signed-in account as bound to Facebook; answers through onBindFacebookCallback. */
    public static void bindFacebook(CCCallback callback) {
        Log.d(TAG, "bindFacebook session=" + sessionId + " permissions=" + fbPermissions);
        String json;
        synchronized (CCSdk.class) {
            if (signedIn()) {
                prefs.edit().putBoolean("fb_" + sessionId, true).apply();
                json = result(OK, sessionId);
            } else {
                json = fail();
            }
        }
        answer("onBindFacebookCallback", callback, json);
    }

    /** Answers through onCertCallback. */
    public static void resetPassword(CCCallback callback) {
        Log.d(TAG, "resetPassword session=" + sessionId);
        String json;
        synchronized (CCSdk.class) {
            json = signedIn() ? result(OK, sessionId) : fail();
        }
        answer("onCertCallback", callback, json);
    }

    public static void onActivityResult(int request, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult request=" + request + " result=" + resultCode + " data=" + data);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    /** After init, a later activity's preferences replace the stored ones (same app file). */
    private static void useContext(Activity activity) {
        if (prefs != null && activity != null) {
            prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    private static boolean signedIn() {
        return prefs != null && sessionId != null;
    }

    /** The id of this device's guest account, made and kept on first use. */
    private static String guestId() {
        String id = prefs.getString("guest", null);
        if (id == null) {
            id = String.valueOf(100000000 + RANDOM.nextInt(900000000));
            prefs.edit().putString("guest", id).putString("name_" + id, "guest" + id).apply();
            Log.d(TAG, "new guest account " + id);
        }
        return id;
    }

    private static String signIn(String id) {
        sessionId = id;
        sessionToken = newToken();
        prefs.edit().putString("last", id).apply();
        return result(OK, id);
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String fail() {
        return result(FAILED, null);
    }

    /** A result; with an account id it carries that account and the session token. */
    private static String result(int code, String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (id != null) {
                json.put("coco", id);
                json.put("un", prefs.getString("name_" + id, ""));
                json.put("tkn", sessionToken);
                json.put("fb", prefs.getBoolean("fb_" + id, false));
            }
        } catch (JSONException e) {
            Log.e(TAG, "result", e);
        }
        return json.toString();
    }

    private static void answer(String kind, CCCallback callback, String json) {
        Log.d(TAG, kind + " " + json);
        if (callback == null) {
            Log.w(TAG, "no callback for " + kind);
        } else if (kind.equals("onLoginCallback")) {
            callback.onLoginCallback(json);
        } else if (kind.equals("onLogoutCallback")) {
            callback.onLogoutCallback(json);
        } else if (kind.equals("onCertCallback")) {
            callback.onCertCallback(json);
        } else {
            callback.onBindFacebookCallback(json);
        }
    }
}
