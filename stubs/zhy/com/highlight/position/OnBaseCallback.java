// Stand-in for the tip position callback of the highlight overlay library, which is not served:
// getPosition sets the tip's margins from the highlighted rect, posOffset may shift them after.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {
    public OnBaseCallback(float offset) {
    }

    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo);

    public void posOffset(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
    }
}
