package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the AdWords conversion tracking SDK: logs each conversion report under "AdWords".
 * A conversion that is not repeatable is reported once per install: it is recorded in the
 * SharedPreferences file "adwords" and later reports of it are logged as skipped.
 */
public class AdWordsConversionReporter {

    private static final String TAG = "AdWords";

    public static synchronized void reportWithConversionId(Context context, String conversionId,
            String label, String value, boolean repeatable) {
        String what = "conversion id=" + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + repeatable;
        if (context == null) {
            Log.w(TAG, "no context, not reported: " + what);
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("adwords", Context.MODE_PRIVATE);
        String key = conversionId + "/" + label;
        if (!repeatable && prefs.getBoolean(key, false)) {
            Log.d(TAG, "already reported, skipped: " + what);
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Log.d(TAG, "report " + what);
    }
}
