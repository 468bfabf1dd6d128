// Stand-in for the highlight overlay library (zhy.com.highlight), which is not served. It draws no
// overlay: it counts the highlights it is given and steps through them on show/next/remove. Once the
// anchor is laid out the layout callback runs, as in the library.
package zhy.com.highlight;

import android.content.Context;
import android.view.View;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;

public class HighLight {

    /** Where a tip layout is placed, as set by a position callback. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
    }

    /** Shape of the hole cut around a highlighted view. */
    public interface LightShape {
    }

    private View anchor;
    private boolean next;
    private int count;
    private int position = -1;

    public HighLight(Context context) {
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setOnNextCallback(HighLightInterface.OnNextCallback callback) {
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        if (anchor != null) {
            anchor.post(callback::onLayouted);
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback onPosCallback, LightShape lightShape) {
        count++;
        return this;
    }

    public HighLight show() {
        position = 0;
        return this;
    }

    /** Moves to the next highlight; past the last one the guide is removed. */
    public HighLight next() {
        position++;
        if (position >= count) {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        position = -1;
        return this;
    }

    public boolean isShowing() {
        return position >= 0;
    }

    public boolean isNext() {
        return next;
    }
}
