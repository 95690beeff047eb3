package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AdWords conversion tracking SDK (an ad service): logs each conversion report
 * under "AdWords".
 */
public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId,
            String label, String value, boolean repeatable) {
        Log.d("AdWords", "report conversion id=" + conversionId + " label=" + label + " value=" + value
                + " repeatable=" + repeatable);
    }
}
