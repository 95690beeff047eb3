package com.coco;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the maker's analytics SDK: logs init and the lifecycle calls under "CCAnalyse",
 * with the length of each foreground session (onResume to onPause).
 */
public class CCAnalyse {

    private static final String TAG = "CCAnalyse";
    private static boolean initialized = false;
    /** Start of the current foreground session; 0 when paused. */
    private static long resumedAt = 0;

    public static synchronized void init(Activity activity) {
        Log.d(TAG, "init " + activity);
        initialized = true;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity + (initialized ? "" : " (before init)"));
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause(Activity activity) {
        String session = resumedAt == 0 ? "" : " session " + (SystemClock.elapsedRealtime() - resumedAt) + " ms";
        Log.d(TAG, "onPause " + activity + session + (initialized ? "" : " (before init)"));
        resumedAt = 0;
    }
}
