package com.coco;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the maker's analytics SDK: logs init and the lifecycle calls under "CCAnalyse".
 */
public class CCAnalyse {

    public static void init(Activity activity) {
        Log.d("CCAnalyse", "init " + activity);
    }

    public static void onResume(Activity activity) {
        Log.d("CCAnalyse", "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d("CCAnalyse", "onPause " + activity);
    }
}
