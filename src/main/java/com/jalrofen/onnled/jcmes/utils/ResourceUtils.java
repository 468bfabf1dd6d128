/*
 * Reads strings, colours, drawables and dimensions through the application instance, so they are
 * not tied to any screen. It also sets compound drawables on a TextView across API levels.
 */
package com.jalrofen.onnled.jcmes.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalrofen.onnled.jcmes.ui.MyApp;

public class ResourceUtils {
    public static String getString2(int resId) {
        return MyApp.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApp.getInstance(), resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return ContextCompat.getColorStateList(MyApp.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(MyApp.getInstance(), resId);
    }

    public static int getDimensionPixelOffset2(int dimen) {
        return MyApp.getInstance().getResources().getDimensionPixelOffset(dimen);
    }

    /**
     * Each argument is a drawable resource id, with 0 meaning no drawable on that side. A null
     * TextView is ignored.
     */
    public static void setDrawables(TextView textView, int left, int top, int right, int bottom) {
        if (textView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 the relative variant is used, so left and right act as start and end in
            // right-to-left layouts.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        } else {
            Drawable drawableLeft = left != 0 ? getDrawable(left) : null;
            Drawable drawableTop = top != 0 ? getDrawable(top) : null;
            Drawable drawableRight = right != 0 ? getDrawable(right) : null;
            Drawable drawableBottom = bottom != 0 ? getDrawable(bottom) : null;
            // setCompoundDrawables needs bounds already set, so each loaded drawable first gets
            // its intrinsic size.
            if (left != 0) {
                applyBounds(drawableLeft);
            }
            if (top != 0) {
                applyBounds(drawableTop);
            }
            if (right != 0) {
                applyBounds(drawableRight);
            }
            if (bottom != 0) {
                applyBounds(drawableBottom);
            }
            textView.setCompoundDrawables(drawableLeft, drawableTop, drawableRight,
                    drawableBottom);
        }
    }

    private static void applyBounds(Drawable drawable) {
        // Expects a non-null drawable, and callers only pass ones loaded for nonzero ids.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
