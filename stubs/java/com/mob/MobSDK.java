package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobSDK entry point of ShareSDK: nothing to register with, so init only logs
 * what it received.
 */
public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
        Log.i("ShareSDK", "MobSDK.init appKey=" + appKey + " appSecret set=" + (appSecret != null && !appSecret.isEmpty()));
    }
}
