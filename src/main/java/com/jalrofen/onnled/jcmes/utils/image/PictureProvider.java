package com.jalrofen.onnled.jcmes.utils.image;

import android.util.Log;

import com.luck.picture.lib.l.j;

import java.util.List;

/**
 * Supplies the Glide image engine and a result listener to the picture selector.
 */
public class PictureProvider implements com.luck.picture.lib.h.c_2 {
    private static final String TAG = "e";

    @Override
    public com.luck.picture.lib.h.b_2 a() {
        return GlideImageEngine.getInstance();
    }

    @Override
    public j<com.luck.picture.lib.i.a_2> b() {
        // The listener only logs the result count and cancellation; it passes nothing on.
        return new j<com.luck.picture.lib.i.a_2>() {
            @Override
            public void a(List<com.luck.picture.lib.i.a_2> result) {
                Log.i(TAG, "onResult:" + result.size());
            }

            @Override
            public void a() {
                Log.i(TAG, "PictureSelector onCancel");
            }
        };
    }
}
