// Stand-in for the XG push SDK: registration without a push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * registerPush answers on the calling thread with a device token: the name-based UUID of
 * "packageName:ANDROID_ID" (an unknown ANDROID_ID counts as empty).
 */
public class XGPushManager {

    private static final String TAG = "XGPush";
    private static final int ERR_NO_CONTEXT = -1;
    private static final int ERR_NO_PACKAGE = -2;
    private static final int ERR_EXCEPTION = -3;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (context == null) {
            fail(callback, ERR_NO_CONTEXT, "context is null");
            return;
        }
        String token;
        try {
            String packageName = context.getPackageName();
            if (packageName == null) {
                fail(callback, ERR_NO_PACKAGE, "package name is null");
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String name = packageName + ":" + (androidId == null ? "" : androidId);
            // The token is computed locally, so the same package name and ANDROID_ID always give
            // the same token, whereas the XG push SDK gets its token from its push server.
            token = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
        } catch (RuntimeException e) {
            fail(callback, ERR_EXCEPTION, "cannot make token: " + e);
            return;
        }
        Log.i(TAG, "registerPush succeeded" + (XGPushConfig.debug ? ", token " + token : ""));
        callback.onSuccess(token, 0);
    }

    private static void fail(XGIOperateCallback callback, int errCode, String msg) {
        Log.w(TAG, "registerPush failed " + errCode + ": " + msg);
        callback.onFail(null, errCode, msg);
    }
}
