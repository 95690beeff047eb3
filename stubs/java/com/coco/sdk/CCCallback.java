package com.coco.sdk;

/**
 * Stand-in for the maker's account SDK callback. Every answer is a JSON string with "code"
 * (0 success, -1 cancelled, -2 repeated call, -3 failed) and, for an account, "coco", "un",
 * "tkn" and "fb".
 */
public interface CCCallback {

    /** Answer of login and loginDefault. */
    void onLoginCallback(String json);

    /** Answer of logout. */
    void onLogoutCallback(String json);

    /** Answer of bindEmail and resetPassword. */
    void onCertCallback(String json);

    /** Answer of bindFacebook. */
    void onBindFacebookCallback(String json);
}
