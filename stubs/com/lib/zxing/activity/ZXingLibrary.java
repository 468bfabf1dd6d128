// Stand-in for the set-up call of the com.lib.zxing scanner library, which is not served: it sets
// nothing up, as the stand-in scan screen has no scanner view to size.
package com.lib.zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
