package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google AdWords conversion tracking's reporter (not served).
 * An ad service is not rebuilt: the conversion is logged, and reaches no service.
 */
public class AdWordsConversionReporter {

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversion", "conversion " + conversionId + "/" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
