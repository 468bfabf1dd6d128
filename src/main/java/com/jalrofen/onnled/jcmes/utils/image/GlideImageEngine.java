/*
 * Implements PictureSelector's ImageEngine so the picker's previews, folder covers and grid
 * thumbnails load through GlideLoader. The plain loads go straight into an ImageView. The preview
 * load decodes a Bitmap, tells an optional callback when loading starts and ends, and then shows
 * the bitmap either in the normal ImageView or in a SubsamplingScaleImageView, chosen by
 * MediaUtils.isLongImg on the bitmap's size. Folder covers are decoded small and given rounded
 * corners in their own target, and one shared instance is created lazily through getInstance.
 */
package com.jalrofen.onnled.jcmes.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;

public class GlideImageEngine implements ImageEngine {
     @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Plain load with no size limit, placeholder or callback.
        GlideLoader.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context,
                  String url,
                  ImageView imageView,
                  SubsamplingScaleImageView longImageView,
                  OnImageCompleteCallback callback) {
        // asBitmap gives a decoded Bitmap, so its width and height can be read before a view is
        // chosen.
        GlideLoader.with(context)
                .asBitmap()
                .load( url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // super runs first so ImageViewTarget shows the placeholder before the
                        // caller's loading indicator starts.
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // onHideLoading runs both on success and on failure; onShowLoading runs
                        // when the load starts.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // Exactly one of the two views is left visible, decided from the
                            // bitmap's width and height.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The long image is given as a cached bitmap with an explicit
                                // starting view state instead of letting the view choose one.
                                longImageView.setImage(ImageSource.cachedBitmap(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override(180, 180) with sizeMultiplier(0.5f) decodes at half the target size, about 90
        // by 90 pixels, to keep folder covers small in memory.
        GlideLoader.with(context)
                .asBitmap()
                .load( url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier( 0.5f)
                .apply(new RequestOptions().placeholder(com.jalrofen.onnled.jcmes.R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // 圆角图片
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // A corner radius of 8 pixels rounds the cover before it replaces the
                        // placeholder.
                        circularBitmapDrawable.setCornerRadius(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    /**
     * Not part of ImageEngine; asGif makes Glide decode the URL as an animated GIF.
     */
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are decoded at 200 by 200 and center-cropped; unlike folder covers they
        // get no size multiplier and no rounding.
        GlideLoader.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(com.jalrofen.onnled.jcmes.R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    private GlideImageEngine() {
    }

    private static GlideImageEngine instance;

    /**
     * Same lazy creation as GlideCacheEngine: a null check, then a second check inside the class
     * lock.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }


}
