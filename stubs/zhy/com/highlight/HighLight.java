// Stand-in for the highlight overlay library (zhy.com.highlight), which is not served. It draws no
// overlay: it keeps the anchor, callbacks and highlights it is given and steps through them on
// show/next/remove. Once the anchor is laid out the layout callback runs, as in the library.
package zhy.com.highlight;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;

public class HighLight {

    /** Where a tip layout is placed, as set by a position callback. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** Shape of the hole cut around a highlighted view. */
    public interface LightShape {
    }

    /** One highlighted view with its tip layout. */
    public static class ViewPosInfo {
        public final int viewId;
        public final int decorLayoutId;
        public final OnBaseCallback onPosCallback;
        public final LightShape lightShape;

        ViewPosInfo(int viewId, int decorLayoutId, OnBaseCallback onPosCallback, LightShape lightShape) {
            this.viewId = viewId;
            this.decorLayoutId = decorLayoutId;
            this.onPosCallback = onPosCallback;
            this.lightShape = lightShape;
        }
    }

    private final Context context;
    private final List<ViewPosInfo> viewRects = new ArrayList<>();
    private View anchor;
    private boolean intercept = true;
    private boolean autoRemove = true;
    private boolean next;
    private boolean showing;
    private int position = -1;
    private HighLightInterface.OnNextCallback onNextCallback;

    public HighLight(Context context) {
        this.context = context;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight setOnNextCallback(HighLightInterface.OnNextCallback callback) {
        onNextCallback = callback;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        if (anchor != null) {
            anchor.post(callback::onLayouted);
        }
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback onPosCallback, LightShape lightShape) {
        viewRects.add(new ViewPosInfo(viewId, decorLayoutId, onPosCallback, lightShape));
        return this;
    }

    public HighLight show() {
        showing = true;
        position = 0;
        return this;
    }

    /** Moves to the next highlight; past the last one the guide is removed. */
    public HighLight next() {
        position++;
        if (position >= viewRects.size()) {
            remove();
        }
        return this;
    }

    public HighLight remove() {
        showing = false;
        position = -1;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isNext() {
        return next;
    }

    public List<ViewPosInfo> getViewRects() {
        return viewRects;
    }
}
