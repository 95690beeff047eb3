/*
 * Shares an image through MobSDK's one-key share dialog and reports the outcome to native game
 * code. onCreate must run first: it stores the activity that showShare later reads and initialises
 * MobSDK with the app key and secret. share posts showShare to the UI thread with no platform,
 * while ShareToFacebook passes Facebook's platform name. One shared listener receives each result
 * and forwards success, failure or cancel through gamejava.instance.runOnGLThread.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.mob.MobSDK;
import com.starg.rainbow.R;

import java.util.HashMap;

public class SG_ShareMgr {

    private AppCompatActivity mActivity;
    private final String AppKey = "YOUR_MOB_APP_KEY";
    private final String AppSecret = "YOUR_MOB_APP_SECRET";

    public SG_ShareMgr() {

    }

    public void onCreate(AppCompatActivity ac){
        mActivity = ac;
        initSdk();
    }

    private void initSdk(){
        MobSDK.init(mActivity.getApplicationContext(), AppKey, AppSecret);
    }

    /**
     * Only a non-null, non-empty platform name is passed to setPlatform; for "" or null no
     * platform is set on the dialog.
     */
    public void showShare(String imgPath, String platform) {
        OnekeyShare oks = new OnekeyShare();
        if(platform != null && !platform.isEmpty()) {
            oks.setPlatform(platform);
        }

        oks.disableSSOWhenAuthorize();
        oks.setTitle("");
        oks.setText("");
        oks.setImagePath(imgPath);
        oks.setComment("");
        oks.setSite(mActivity.getString(R.string.app_name));
        oks.setCallback(oneKeyShareCallback);

        oks.show(mActivity.getApplicationContext());
    }

    /**
     * Unlike share, this calls showShare on the caller's own thread rather than posting it to the
     * UI thread.
     */
    public void ShareToFacebook(String imgPath) {
        Platform plat = ShareSDK.getPlatform(Facebook.NAME);
        showShare(imgPath, plat.getName());
    }

    public void share(final String imgPath) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShare(imgPath, "");
            }
        });
    }

    /**
     * Each callback posts its native notification to the GL thread instead of calling it on the
     * thread the SDK used.
     */
    private PlatformActionListener oneKeyShareCallback = new PlatformActionListener() {

        public void onError(Platform platform, int action, Throwable t) {
            // The message is read here, before posting, so the runnable captures only the string.
            final String errMsg = t.getMessage();
            gamejava.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gamejava.nativeShareFailed(errMsg);
                }
            });
        }

        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            gamejava.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gamejava.nativeShareSucc();
                }
            });
        }

        public void onCancel(Platform platform, int action) {
            gamejava.instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    gamejava.nativeShareCanceled();
                }
            });
        }
    };
}
