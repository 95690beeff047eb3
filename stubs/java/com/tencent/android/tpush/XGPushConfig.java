// Stand-in for the XG push SDK: push settings.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

/**
 * With debug enabled, XGPushManager also logs the token it hands out.
 */
public class XGPushConfig {

    static volatile boolean debug = false;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
        Log.i("XGPush", "enableDebug " + enable);
    }
}
