/*
 * Starts push registration and crash reporting for the activity given to onCreate. initSDK reads
 * compile-time switches from OnOffFlag, launches push registration on a new thread, and
 * initialises the crash reporter without waiting for that thread. The push callbacks post their
 * results back through the activity's runOnUiThread. A successful registration stores the token in
 * gamejava.strXGPushToken, and a failure is only logged.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;

public class SG_CommonSDKMgr {

    private AppCompatActivity mActivity;
    private final String buglyAppId = "YOUR_BUGLY_APP_ID";

    public void onCreate(AppCompatActivity activity) {

        mActivity = activity;

        initSDK();
    }

    private void initSDK() {

        // Because OPEN_BUGLY is defined as ANYSDK, a false ANYSDK skips both push and crash
        // reporting here.
        if (!OnOffFlag.ANYSDK) {
            return;
        }

        if (OnOffFlag.OPEN_BUGLY) {
            initXGPush();
            CrashReport.initCrashReport(mActivity, buglyAppId, false);
        }
    }

    private void initXGPush() {
        // Registration runs on its own thread, and start returns at once, so the crash reporter
        // setup below does not wait for a token.
        new Thread(new Runnable() {
            @Override
            public void run() {

                XGPushConfig.enableDebug(mActivity.getApplicationContext(), false);

                XGPushManager.registerPush(mActivity.getApplicationContext(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {

                        // The token is turned into a string on the callback's thread and captured
                        // as final so the UI Runnable can store it.
                        final String dataStr = data.toString();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Log.v("TPush", "注册成功,Token值为：" + dataStr);
                                gamejava.strXGPushToken = dataStr;
                            }
                        });
                    }

                    @Override
                    public void onFail(Object data, final int errCode, final String msg) {

                        // msg and errCode are captured as finals because the Runnable that logs
                        // them runs later on the UI thread.
                        final String msgStr = msg.toString();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Log.v("TPush", "注册失败,错误码为：" + errCode + ",错误信息：" + msgStr);
                            }
                        });
                    }
                });
            }
        }).start();
    }
}
