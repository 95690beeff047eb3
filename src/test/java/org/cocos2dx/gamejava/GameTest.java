package org.cocos2dx.gamejava;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.android.trivialdrivesample.util.IabHelper;

import org.cocos2dx.host.GameHost;
import org.cocos2dx.host.NativeGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the game as the start does. Robolectric keeps one sandbox for all tests, so the statics
 * that a process would start without are reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    File storage;

    @Before
    public void newProcess() throws Exception {
        SG_PayBase.instance = null;
        SG_LoginBase.instance = null;
        SG_EventLogBase.instance = null;
        gamejava.bGetPriceDone = false;
        gamejava.strLongitude = "";
        gamejava.strLatitude = "";
        gamejava.strXGPushToken = "";
        gamejava.strObbPath = "";
        gamejava.strObbName = "";
        NativeGame.calls.clear();
        IabHelper.resetStore();
        storage = temp.newFolder("sdcard");
    }

    /** Launches the game; its permissions are not answered yet. */
    GameHost launch() {
        return GameHost.launch(storage);
    }

    /** Launches the game and grants its permissions, so that initCreate runs. */
    GameHost start() {
        GameHost host = launch();
        host.click();
        host.answerPermissions(true, true);
        return host;
    }

    /** The next activity started, the newest first. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The messages logged under tag, one a line. */
    static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** The last native call. */
    static String last() {
        return calls().get(calls().size() - 1);
    }

    /** The native calls so far. */
    static List<String> calls() {
        synchronized (NativeGame.calls) {
            return new ArrayList<>(NativeGame.calls);
        }
    }
}
