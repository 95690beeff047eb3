package cn.sharesdk.framework;

import android.util.Log;

/**
 * Stand-in for ShareSDK's platform registry: every name is accepted and gives a Platform of that
 * name; the share itself is handed to Android's share chooser by OnekeyShare.
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        Log.d("ShareSDK", "getPlatform " + name);
        return new Platform(name);
    }
}
