/*
 * Adds nothing to VideoView: both constructors pass their arguments unchanged to the superclass.
 */
package com.jalrofen.onnled.jcmes.widgets.videoView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The start screen's video view.
 */
public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
