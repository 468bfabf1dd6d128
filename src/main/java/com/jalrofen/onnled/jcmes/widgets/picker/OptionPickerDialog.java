/*
 * A modal ListPopupWindow is placed at the anchor given to the constructor. Each setter returns
 * this for chaining. setOptions installs the adapter and a click handler. That handler reads the
 * listener, the callback, the position and the group id when the click happens, so they may be set
 * before or after it. A click calls each of the two receivers that is set, then closes the list.
 */
package com.jalrofen.onnled.jcmes.widgets.picker;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.jalrofen.onnled.jcmes.R;

import java.util.List;

/**
 * Drop-down list of options under a field. Picking one reports its text and index, with the
 * position (and group id) the caller set, and closes the list.
 */
public class OptionPickerDialog {

    private static final int MAX_VISIBLE_ROWS = 6;

    private final Activity activity;
    private final ListPopupWindow popup;
    /**
     * The row count given by the caller only decides whether show caps the height. It is not
     * checked against the size of the options list.
     */
    private final int count;
    private int position;
    private int groupId;
    private OnOptionSelectedListener onOptionSelectedListener;
    private PersonPickCallback personPickCallback;

    public OptionPickerDialog(Activity activity, View anchor, int count) {
        this.activity = activity;
        this.count = count;
        popup = new ListPopupWindow(activity);
        popup.setAnchorView(anchor);
        popup.setModal(true);
    }

    public OptionPickerDialog setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        onOptionSelectedListener = listener;
        return this;
    }

    public OptionPickerDialog setPersonPickCallback(PersonPickCallback callback) {
        personPickCallback = callback;
        return this;
    }

    /**
     * Handed back unchanged with the picked option.
     */
    public OptionPickerDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public OptionPickerDialog setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public OptionPickerDialog setOptions(final List<String> options) {
        popup.setAdapter(new ArrayAdapter<>(activity, R.layout.item_option_picker, options));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (onOptionSelectedListener != null) {
                    // index is the row in options. position is the value from setPosition, or 0 if
                    // it was never set.
                    onOptionSelectedListener.onOptionSelected(options.get(index), index, position);
                }
                if (personPickCallback != null) {
                    personPickCallback.onPersonPicked(options.get(index), index, groupId, position);
                }
                popup.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the list under the anchor, as wide as it; long lists scroll.
     */
    public void show(View anchor) {
        // Only the width comes from this anchor. An anchor that has not been laid out has width 0,
        // so the list then takes the width of its content.
        popup.setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ListPopupWindow.WRAP_CONTENT);
        // More than six rows caps the height: ten options with 48 px rows give 288 px, and the
        // rest scroll.
        if (count > MAX_VISIBLE_ROWS) {
            popup.setHeight(MAX_VISIBLE_ROWS * activity.getResources().getDimensionPixelSize(R.dimen.option_picker_row_height));
        }
        popup.show();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String option, int optionIndex, int position);
    }

    public interface PersonPickCallback {
        void onPersonPicked(String name, int index, int groupId, int position);
    }
}
