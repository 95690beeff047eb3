/*
 * Compile-time feature switches; OPEN_BUGLY follows ANYSDK, so switching ANYSDK off also disables
 * crash reporting.
 */
package org.cocos2dx.gamejava;

public interface OnOffFlag {
    boolean ANYSDK = true;
    boolean CHECK_OBB = true;

    //crash
    boolean OPEN_BUGLY = ANYSDK;
    boolean crashCollect = true;

    boolean USE_XSOLLA_PAY = false;

}
