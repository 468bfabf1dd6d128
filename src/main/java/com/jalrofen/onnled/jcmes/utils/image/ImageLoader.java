package com.jalrofen.onnled.jcmes.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Picks one image or video through the picture selector, previews picked media, and loads the
 * first frame of a video as a Bitmap.
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** One image, cropped to aspectX:aspectY (16:9 for banners, 16:16 for avatars). */
    public void pickImage(Activity activity, int aspectX, int aspectY, OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, PictureMimeType.ofImage())
                .isEnableCrop(true)
                .withAspectRatio(aspectX, aspectY)
                .forResult(listener);
    }

    /** One image, as picked. */
    public void pickImage(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, PictureMimeType.ofImage()).forResult(listener);
    }

    /** One image or one video. */
    public void pickMedia(Activity activity, OnResultCallbackListener<LocalMedia> listener) {
        gallery(activity, PictureMimeType.ofAll()).forResult(listener);
    }

    private PictureSelectionModel gallery(Activity activity, int mimeType) {
        return PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideImageEngine.getInstance())
                .selectionMode(PictureConfig.SINGLE);
    }

    /** A video opens in the player, anything else in the image preview. */
    public void preview(Activity activity, LocalMedia media) {
        if (PictureMimeType.getMimeType(media.getMimeType()) == PictureConfig.TYPE_VIDEO) {
            PictureSelector.create(activity).externalPictureVideo(media.getPath());
        } else {
            PictureSelector.create(activity)
                    .themeStyle(com.luck.picture.lib.R.style.picture_default_style)
                    .imageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(0, new ArrayList<>(Collections.singletonList(media)));
        }
    }

    /** The file of a picked media: its crop, else its app copy on Android 10+, else its path. */
    public static String getPath(LocalMedia media) {
        if (media.isCut()) {
            return media.getCutPath();
        }
        if (SdkVersionUtils.isQ() && !TextUtils.isEmpty(media.getAndroidQToPath())) {
            return media.getAndroidQToPath();
        }
        return media.getPath();
    }

    /** Reads the first frame of the video at path (a file or an http url) off the main thread. */
    public static void loadBitmap(String path, ResultCallback<Bitmap> callback) {
        Observable.fromCallable(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("http")) {
                    retriever.setDataSource(path, new HashMap<>());
                } else {
                    retriever.setDataSource(path);
                }
                return retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onResult, callback::onError);
    }

    /** The gallery for one image or video, its pick handed back through onActivityResult. */
    public static void openPicker(Activity activity) {
        getInstance().gallery(activity, PictureMimeType.ofAll()).forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
