package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity: no GL view and no GL thread. init sets a plain empty
 * content view, and runOnGLThread runs the work on the UI thread.
 */
public class Cocos2dxActivity extends AppCompatActivity {

    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void init() {
        setContentView(new FrameLayout(this));
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
