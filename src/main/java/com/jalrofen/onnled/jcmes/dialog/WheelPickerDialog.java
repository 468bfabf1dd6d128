/*
 * Bottom-anchored dialog showing a single wheel of strings supplied by the caller, with an
 * optional unit label, that reports the chosen index. The constructor stores the values, unit and
 * listener, and onCreate lays out the window and calls initViews. initViews checks the values and
 * hands the wheel to setupWheel. selectedIndex changes only when the wheel finishes scrolling, and
 * the complete button passes it to the listener before the dialog closes.
 */
package com.jalrofen.onnled.jcmes.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.wheel.ArrayWheelAdapter;
import com.jalrofen.onnled.jcmes.widgets.wheel.WheelView;
import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelChangedListener;
import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelScrollListener;

/**
 * 功能描述：字符串滑动选择器
 */

public class WheelPickerDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {

    private String[] values;
    private String unit;

    private Context context;

    private WheelPickerDialog.OnValueSelectedListener listener;

    /**
     * Zero-based index into values; it starts at 0, so the first entry is preselected, and only
     * the scroll-finished callback changes it.
     */
    private int selectedIndex;

    public WheelPickerDialog(Context context, String[] values, String unit, OnValueSelectedListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        this.values = values;
        this.unit = unit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setPadding(20, 0, 20, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_wheel);
        initViews();
    }



    private void initViews() {
        findViewById(R.id.tvComplete).setOnClickListener(this);

        // Null values throw here, after the content view is set but before the wheel gets an
        // adapter.
        if (values == null)
            throw new IllegalArgumentException("------滑动非法参数异常-----");

        TextView tv = findViewById(R.id.tvUnit);
        // A null or empty unit hides the label completely instead of showing blank text.
        if (TextUtils.isEmpty(unit))
            tv.setVisibility(View.GONE);
        else
            tv.setText(unit);


        WheelView wheel = findViewById(R.id.wheelView);
        DisplayMetrics dm = CommonUtils.getDisplayMetrics2(context);

        // The wheel is one fifth of the display height.
        wheel.setHeight(dm.heightPixels / 5);

        setupWheel(wheel, values);
    }


    private void setupWheel(WheelView wheel, String[] entries) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(context, entries);
        adapter.setItemResource(R.layout.wheel_text_item);
        wheel.setViewAdapter(adapter);
        // Invalidates the wheel on every value change.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.invalidateWheel(true);
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // selectedIndex follows the wheel only when a scroll on the wheelView id ends.
                int id = wheel.getId();
                if (id == R.id.wheelView) {
                    selectedIndex = wheel.getCurrentItem();
                }
            }
        });
        wheel.setCyclic(false);
        // Preselects selectedIndex, which is 0 the first time the wheel is set up.
        wheel.setCurrentItem(selectedIndex);
    }


    /**
     * Without a listener the dialog just closes; otherwise a tap on the complete button reports
     * selectedIndex before closing.
     */
    @Override
    public void onClick(View view) {
        if (listener == null) {
            dismiss();
            return;
        }

        int id = view.getId();
        if (id == R.id.tvComplete) {
            listener.onValueSelected(selectedIndex);
        }
        dismiss();
    }

    /**
     * Receives the zero-based position in the values array, not the string itself.
     */
    public interface OnValueSelectedListener {
        void onValueSelected(int index);
    }
}
