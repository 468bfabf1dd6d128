/*
 * Supplies PictureSelector with its image engine and a default result listener. createEngine
 * returns the shared GlideImageEngine, and the listener only logs how many items were picked or
 * that the picker was cancelled.
 */
package com.jalrofen.onnled.jcmes.utils.image;

import android.util.Log;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

public class PictureProvider implements PictureSelectorEngine {
    private static final String TAG = "e";

    @Override
    public ImageEngine createEngine() {
        return GlideImageEngine.getInstance();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // Only the count is logged; the selected media are not kept anywhere.
                Log.i(TAG, "onResult:" + result.size());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "PictureSelector onCancel");
            }
        };
    }
}
