// Stand-in for the overlay view of the highlight overlay library (spelt as in the library), which is
// not served; the stand-in never creates one.
package zhy.com.highlight.view;

import android.content.Context;
import android.widget.FrameLayout;

public class HightLightView extends FrameLayout {

    public HightLightView(Context context) {
        super(context);
    }
}
