// Stand-in for the set-up call of the com.lib.zxing scanner library, which is not served: it only
// keeps the display metrics the scanner view would be sized by.
package com.lib.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    private static DisplayMetrics displayMetrics;

    public static void initDisplayOpinion(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }
}
