// Stand-in for the callback interfaces of the highlight overlay library, which is not served.
package zhy.com.highlight.interfaces;

import android.view.View;

import zhy.com.highlight.view.HightLightView;

public interface HighLightInterface {

    interface OnNextCallback {
        void onNext(HightLightView hightLightView, View targetView, View tipView);
    }

    interface OnLayoutCallback {
        void onLayouted();
    }
}
