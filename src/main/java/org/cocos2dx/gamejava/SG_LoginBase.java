/*
 * Abstract login facade that declares the login, binding and Facebook actions a channel
 * implements, and provides the callbacks that carry their results back to the game. getInstance
 * creates one SG_LoginChannel on its first call and returns it on every later call. Each callback
 * captures its arguments in a Runnable and hands it to gamejava.instance.runOnGLThread. That
 * Runnable, not the callback itself, calls the matching native method on gamejava.
 */
package org.cocos2dx.gamejava;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public abstract class SG_LoginBase extends SG_SdkBase {

    protected AppCompatActivity mActivity;

    static SG_LoginBase instance = null;
    public static SG_LoginBase getInstance() {

        if(instance == null) {
            instance = new SG_LoginChannel();
        }

        return instance;
    }

    public abstract void Login();
    public abstract void LoginDefault();
    public abstract void Logout();
    public abstract void BindEmail();
    public abstract void ResetPWD();

    public abstract void BindFacebook();

    public abstract void GetFacebookInfo();

    /**
     * Logs the raw JSON first, then forwards it unchanged.
     */
    public void onLoginCallback(final String resultJson)
    {
        Log.d("resultJson", resultJson);
        gamejava.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                gamejava.nativeCocoSdkLoginCallback(resultJson);
            }
        });
    }

    /**
     * resultJson and bindType are passed on unchanged.
     */
    public void onBindCallback(final String resultJson, final int bindType)
    {
        gamejava.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                gamejava.nativeCocoSdkBindCallback(resultJson, bindType);
            }
        });
    }

    public void onFacebookFriendsGet(final String strJson) {
        gamejava.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                gamejava.nativeSetFacebookFriendsInfo(strJson);
            }
        });
    }

    //java call cocos2dx method start-----------------------------------------------------

    public void onGetFacebookInfo(final String userId, final String headPath, final String name, final String link) {
        gamejava.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                gamejava.nativeGetFacebookInfo(userId, headPath, name, link);
            }
        });
    }
}
