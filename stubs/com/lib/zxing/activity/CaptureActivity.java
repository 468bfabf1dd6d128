// Stand-in for the camera scan screen of the com.lib.zxing scanner library, which is not served. A
// scanner is a device: this screen has no camera and closes as cancelled at once. A scan result is
// an Intent holding the scanned text under RESULT_STRING, with RESULT_OK.
package com.lib.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String RESULT_STRING = "result_string";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
