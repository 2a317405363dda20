// Stand-in for the AdWords conversion tracking SDK: com.google.ads.conversiontracking.AdWordsConversionReporter.
// Reports nothing anywhere.
package com.google.ads.conversiontracking;

import android.content.Context;

public final class AdWordsConversionReporter {
    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean repeatable) {
    }
}
