/*
 * Adds nothing to AppCompatImageView: both constructors hand their arguments straight to the
 * superclass.
 */
package com.jalrofen.onnled.jcmes.widgets.img;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view (QR code images).
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
