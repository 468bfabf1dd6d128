/*
 * Each call inflates a fresh tip view, fills its text and shows it below the anchor in a new
 * PopupWindow that is not kept anywhere.
 */
package com.jalrofen.onnled.jcmes.widgets.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;

/**
 * Explanation bubble shown below a view; a tap outside closes it.
 */
public class TipsPopup {

    public static void show(View anchor, String tips) {
        View content = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_tips, null);
        ((TextView) content.findViewById(R.id.tvTips)).setText(tips);
        // The width is two thirds of the display width, so 720 px gives 480. The final true makes
        // the popup focusable.
        PopupWindow popup = new PopupWindow(content, anchor.getResources().getDisplayMetrics().widthPixels * 2 / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
