/*
 * Each shadowed native method only formats its name and arguments as "name(a, b)" and appends that
 * line to the shared calls list under its lock. It then prints the line. A null argument shows as
 * "null". None of these methods do any other work, so the game gets no effect back from them
 * beyond this record.
 */
package org.cocos2dx.host;

import org.cocos2dx.gamejava.gamejava;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game (libcpp.so): a Robolectric shadow of gamejava's native methods.
 * It stays an activity's shadow for the rest of gamejava. Each call is printed as one line, nativeXxx(arg, ...), and kept so that a test can read it.
 */
@Implements(gamejava.class)
public class NativeGame extends ShadowActivity {

    /** Every native call since the last clear, in order, as printed. */
    public static final List<String> calls = new ArrayList<>();

    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i > 0 ? ", " : "").append(args[i]);
        }
        line.append(')');
        synchronized (calls) {
            calls.add(line.toString());
        }
        System.out.println(line);
    }

    @Implementation
    protected static void nativeInitSucc() {
        call("nativeInitSucc");
    }

    @Implementation
    protected static void nativeInitFaild() {
        call("nativeInitFaild");
    }

    @Implementation
    protected static void nativeBuyFailed() {
        call("nativeBuyFailed");
    }

    @Implementation
    protected static void nativeBuySucc(String arg1, String arg2, String arg3, String arg4) {
        call("nativeBuySucc", arg1, arg2, arg3, arg4);
    }

    @Implementation
    protected static void nativeUnZipBegin(int count) {
        call("nativeUnZipBegin", count);
    }

    @Implementation
    protected static void nativeUnZipOnce(int count, int fileSize, String fileName) {
        call("nativeUnZipOnce", count, fileSize, fileName);
    }

    @Implementation
    protected static void nativeUnZipDone() {
        call("nativeUnZipDone");
    }

    @Implementation
    protected static void nativeXsollaPayCallback(int resultCode, String orderId, String expireTime) {
        call("nativeXsollaPayCallback", resultCode, orderId, expireTime);
    }

    @Implementation
    protected static void nativeSDKLoginSucc(String vendor, String arg1, String arg2, String arg3, String arg4) {
        call("nativeSDKLoginSucc", vendor, arg1, arg2, arg3, arg4);
    }

    @Implementation
    protected static void nativeSDKLoginFailed() {
        call("nativeSDKLoginFailed");
    }

    @Implementation
    protected static void nativeSwitchUserSucc(String arg1, String arg2) {
        call("nativeSwitchUserSucc", arg1, arg2);
    }

    @Implementation
    protected static void nativeSwitchUserFailed() {
        call("nativeSwitchUserFailed");
    }

    @Implementation
    protected static void nativeLoginWithToken(String vendor, String arg1, String arg2, String arg3, String arg4) {
        call("nativeLoginWithToken", vendor, arg1, arg2, arg3, arg4);
    }

    @Implementation
    protected static void nativeSDKLogoutSucc() {
        call("nativeSDKLogoutSucc");
    }

    @Implementation
    protected static void nativeSDKLogoutFaild() {
        call("nativeSDKLogoutFaild");
    }

    @Implementation
    protected static void videoFinish() {
        call("videoFinish");
    }

    @Implementation
    protected static void nativeCallLuaFunc(String luaModule, String functionName, String arg) {
        call("nativeCallLuaFunc", luaModule, functionName, arg);
    }

    @Implementation
    protected static void nativeGetFacebookInfo(String accessToken, String signedRequest, String userID, String expirationDate) {
        call("nativeGetFacebookInfo", accessToken, signedRequest, userID, expirationDate);
    }

    @Implementation
    protected static void nativeSetFacebookFriendsInfo(String strInfo) {
        call("nativeSetFacebookFriendsInfo", strInfo);
    }

    @Implementation
    protected static void nativeCocoSdkBindCallback(String info, int serverReturnInfo) {
        call("nativeCocoSdkBindCallback", info, serverReturnInfo);
    }

    @Implementation
    protected static void nativeCocoSdkLoginCallback(String loginInfo) {
        call("nativeCocoSdkLoginCallback", loginInfo);
    }

    @Implementation
    protected static void nativeSetPriceInfoDone() {
        call("nativeSetPriceInfoDone");
    }

    @Implementation
    protected static void nativeSendGpsInfo(String strInfo) {
        call("nativeSendGpsInfo", strInfo);
    }

    @Implementation
    protected static void nativeGetGpsInfoCallback(String longitude, String latitude) {
        call("nativeGetGpsInfoCallback", longitude, latitude);
    }

    @Implementation
    protected static void nativeShareSucc() {
        call("nativeShareSucc");
    }

    @Implementation
    protected static void nativeShareCanceled() {
        call("nativeShareCanceled");
    }

    @Implementation
    protected static void nativeShareFailed(String desc) {
        call("nativeShareFailed", desc);
    }

    @Implementation
    protected static void nativeSetPureMode() {
        call("nativeSetPureMode");
    }

    @Implementation
    protected static void setAssetsDone() {
        call("setAssetsDone");
    }
}
