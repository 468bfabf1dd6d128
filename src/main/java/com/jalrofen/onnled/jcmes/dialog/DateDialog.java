/*
 * Lets the user pick a date, or optionally choose "all dates", and reports the choice to a
 * listener before closing. The constructors only store the flag and the listener. onCreate
 * inflates the layout, keeps the DatePicker that onClick later reads, and wires the cancel,
 * confirm and all-dates buttons to onClick. onClick reports the choice and always dismisses the
 * dialog.
 */
package com.jalrofen.onnled.jcmes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.jalrofen.onnled.jcmes.R;

/**
 * Date picker dialog. The listener gets the year, the 1-based month and the day; with the
 * "all dates" button shown (allowAll), that button reports -1 for each.
 */
public class DateDialog extends Dialog implements View.OnClickListener {

    private final boolean allowAll;
    private final DateSelectListener listener;
    /**
     * Assigned in onCreate, so it stays null until the dialog has been shown once.
     */
    private DatePicker datePicker;

    public DateDialog(Context context, DateSelectListener listener) {
        this(context, false, listener);
    }

    public DateDialog(Context context, boolean allowAll, DateSelectListener listener) {
        super(context, R.style.dialog);
        this.allowAll = allowAll;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date);
        datePicker = findViewById(R.id.datePicker);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        View allButton = findViewById(R.id.btnAllDate);
        // When hidden with GONE the button takes no space and cannot be tapped, although it is
        // still given the click listener.
        allButton.setVisibility(allowAll ? View.VISIBLE : View.GONE);
        allButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnConfirm && listener != null) {
            // DatePicker months run from 0, so one is added: picking March gives getMonth() 2,
            // which is reported as 3.
            listener.onDateSelected(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        } else if (id == R.id.btnAllDate && listener != null) {
            // Listeners must check year for -1 before they build a date from these values.
            listener.onDateSelected(-1, -1, -1);
        }
        // Cancel reaches this point without calling the listener; every button closes the dialog.
        dismiss();
    }

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day);
    }
}
