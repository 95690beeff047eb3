/*
 * Checks two start-up paths. Granting the permissions runs the game's initialisation: each SDK
 * channel is bound to the activity, the managers exist, the push token is set, the screen stays on
 * and the price-info callback reaches native code. A second launcher start that only brings the
 * game forward finishes at once and leaves the first activity in place.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends GameTest {

    @Test
    public void grantedPermissionsRunInitCreate() throws Exception {
        GameHost host = launch();
        assertNull("no channel before the permissions", host.activity.mLbsMgr);

        host.click();
        // Granting both permissions at the prompt is what triggers initCreate, so every check
        // below depends on this order.
        host.answerPermissions(true, true);

        gamejava game = host.activity;
        assertSame(game, ((SG_PayChannel) SG_PayBase.instance).mActivity);
        assertSame(game, ((SG_LoginChannel) SG_LoginBase.instance).mActivity);
        assertSame(game, ((SG_EventLogChannel) SG_EventLogBase.instance).mActivity);
        assertTrue(game.mLbsMgr != null && game.mShareMgr != null && game.mCommonSdkMgr != null);
        assertFalse("the push token arrives", gamejava.strXGPushToken.isEmpty());
        // This bit must be set on the window's flags, or the device could sleep during play.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(calls().contains("nativeSetPriceInfoDone()"));

        // The bridge call takes no arguments and answers through nativeCallLuaFunc with the same
        // token.
        host.call("getXGPushToken");
        assertEquals("nativeCallLuaFunc(LuaSdkMgr, getXGPushToken_callback, " + gamejava.strXGPushToken + ")",
                last());
    }

    @Test
    public void launchThatBringsTheGameForwardLeavesItRunning() throws Exception {
        GameHost host = start();
        Intent forward = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create() is driven, so the duplicate must decide to finish within onCreate.
        ActivityController<gamejava> again = Robolectric.buildActivity(gamejava.class, forward).create();
        assertTrue(again.get().isFinishing());
        again.destroy();
        // Destroying the finished duplicate must not replace or clear the static instance held by
        // the running game.
        assertSame(host.activity, gamejava.instance);
    }
}
