package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google AdWords conversion tracking (not served; the SDK calls its reporter by the
 * obfuscated name b_2.a = reportWithConversionId(context, conversionId, label, value, repeatable)).
 * An ad service is not rebuilt: the conversion is logged, and reaches no service.
 */
public class b_2 {

    public static void a(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversion", "conversion " + conversionId + "/" + label + " value=" + value
                + " repeatable=" + isRepeatable);
    }
}
