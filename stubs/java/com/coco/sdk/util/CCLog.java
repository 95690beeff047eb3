package com.coco.sdk.util;

import android.util.Log;

/**
 * Stand-in for the maker's account SDK log helper: writes to the Android log under "CCSdk".
 */
public class CCLog {

    public static void e(String msg) {
        Log.e("CCSdk", String.valueOf(msg));
    }
}
