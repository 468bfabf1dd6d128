package com.jalrofen.onnled.jcmes.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.r.h;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.jalrofen.onnled.jcmes.utils.glide.GlideLoader;

/**
 * Shared instance loading images through GlideLoader for the picture selector.
 */
public class GlideImageEngine implements com.luck.picture.lib.h.b_2 {
     @Override
    public void a(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).b(url).a(imageView);
    }

    @Override
    public void a(Context context,
                  String url,
                  ImageView imageView,
                  SubsamplingScaleImageView longImageView,
                  com.luck.picture.lib.l.e_2 callback) {
        // Loaded as a Bitmap so its width and height can choose between the long-image view and
        // the normal view.
        GlideLoader.with(context)
                .n()
                .b( url)
                .a(new com.bumptech.glide.f.a.e_2<Bitmap>(imageView) {
                    @Override
                    public void b(Drawable errorDrawable) {
                        // The superclass call runs first so the default drawable handling still
                        // happens before the callback.
                        super.b(errorDrawable);
                        if (callback != null) {
                            callback.a();
                        }
                    }

                    @Override
                    public void c(Drawable placeholder) {
                        super.c(placeholder);
                        if (callback != null) {
                            callback.b();
                        }
                    }

                    @Override
                    protected void a(Bitmap resource) {
                        // callback.b() runs both on success and when the placeholder is set;
                        // callback.a() runs only on failure.
                        if (callback != null) {
                            callback.b();
                        }
                        // A null bitmap leaves both views' visibility unchanged.
                        if (resource != null) {
                            // Exactly one of the two views becomes visible, chosen from the
                            // bitmap's width and height.
                            boolean eqLongImage = h.a(resource.getWidth(), resource.getHeight());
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
                                longImageView.a(com.luck.picture.lib.widget.longimage.e_2.a(resource),
                                        new com.luck.picture.lib.widget.longimage.f_2(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void b(Context context, String url, ImageView imageView) {
        // The thumbnail is requested at 180 by 180 pixels with a placeholder drawable.
        GlideLoader.with(context)
                .n()
                .b( url)
                .c(180, 180)
                .K()
                .b( 0.5f)
                .c(new com.bumptech.glide.f.h().a(com.jalrofen.onnled.jcmes.R.drawable.picture_image_placeholder))
                .a(new com.bumptech.glide.f.a.b_2(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
                        // 圆角图片
                        androidx.core.graphics.drawable.b_2 circularBitmapDrawable =
                                androidx.core.graphics.drawable.d_2.a(context.getResources(), resource);
                        circularBitmapDrawable.a(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    @Override
    public void c(Context context, String url, ImageView imageView) {
        GlideLoader.with(context).o().b(url).a(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        // Requested at 200 by 200 pixels with the same placeholder as the thumbnail.
        GlideLoader.with(context)
                .b(url)
                .c(200, 200)
                .K()
                .c(new com.bumptech.glide.f.h().a(com.jalrofen.onnled.jcmes.R.drawable.picture_image_placeholder))
                .a(imageView);
    }

    private GlideImageEngine() {
    }

    private static GlideImageEngine instance;

    /**
     * Created lazily on first use and then reused.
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
