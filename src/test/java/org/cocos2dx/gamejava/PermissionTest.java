/*
 * Tests the start-up permission prompt. Each test launches the game and checks the dialog's title,
 * message and positive button against the string resources for the active locale qualifier. The
 * refusal tests then click through the prompt, answer the system request and check what the game
 * does next. In both refusal tests the game's initialisation never runs.
 */
package org.cocos2dx.gamejava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.starg.rainbow.R;

import org.cocos2dx.host.GameHost;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** The start-up permission prompt: its texts by locale, asking again, and the settings. */
public class PermissionTest extends GameTest {

    /**
     * Compares the dialog with resource strings, so a missing or swapped translation fails here.
     * The cast to the appcompat AlertDialog means a framework dialog would fail with a
     * ClassCastException.
     */
    static void assertShows(GameHost host, int title, int message, int button) {
        Dialog dialog = host.showingDialog();
        assertEquals(host.activity.getString(title) + ": " + host.activity.getString(message), GameHost.describe(dialog));
        assertEquals(host.activity.getString(button),
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void asksInEnglish() {
        assertShows(launch(), R.string.text_NeedPermissionsTitle_en, R.string.text_NeedPermissions_en, R.string.text_btnNeedPermissionsYES_en);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void asksInSimplifiedChinese() {
        assertShows(launch(), R.string.text_NeedPermissionsTitle_cn, R.string.text_NeedPermissions_cn, R.string.text_btnNeedPermissionsYES_cn);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void asksInTraditionalChinese() {
        assertShows(launch(), R.string.text_NeedPermissionsTitle_tw, R.string.text_NeedPermissions_tw, R.string.text_btnNeedPermissionsYES_tw);
    }

    @Test
    public void refusalThatMayBeAskedAgainAsksAgain() {
        GameHost host = launch();
        host.click();
        PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(4, request.requestedPermissions.length);
        // A refusal with the rationale flag left on is the case where the system may still ask, so
        // the game must show the same prompt again.
        host.answerPermissions(false, true);

        assertShows(host, R.string.text_NeedPermissionsTitle_en, R.string.text_NeedPermissions_en, R.string.text_btnNeedPermissionsYES_en);
        host.click();
        // A fresh request object proves that the second click asked the system again.
        assertNotSame(request, shadowOf(host.activity).getLastRequestedPermission());
        assertNull("no initCreate", host.activity.mLbsMgr);
    }

    @Test
    public void refusalForGoodSendsToTheSettings() {
        GameHost host = launch();
        host.click();
        // With the rationale flag off, the refusal counts as final, so the game switches to the
        // "no permissions" dialog.
        host.answerPermissions(false, false);

        assertShows(host, R.string.text_NoPermissionsTitle_en, R.string.text_NoPermissions_en, R.string.text_btnNoPermissionsYES_en);
        host.click();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package through a package: URI.
        assertEquals("package:com.starg.rainbow", settings.getDataString());
        assertNull("no initCreate", host.activity.mLbsMgr);
    }
}
