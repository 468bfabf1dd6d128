/*
 * Bottom-anchored dialog with five wheels for year, month, day, hour and minute that reports the
 * chosen values through a callback. onCreate lays out the window and calls initViews, which reads
 * the current time from a Calendar and sizes the string arrays. initViews then hands off to
 * initData, which fills the arrays, builds one adapter per wheel and preselects the current
 * moment. When the year, month or day wheel stops scrolling, updateDays rebuilds the day wheel for
 * the selected month's length. Tapping the complete button converts the wheel indices back to
 * calendar values and passes them to the listener.
 */
package com.jalrofen.onnled.jcmes.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalrofen.onnled.jcmes.R;
import com.jalrofen.onnled.jcmes.utils.CommonUtils;
import com.jalrofen.onnled.jcmes.widgets.wheel.ArrayWheelAdapter;
import com.jalrofen.onnled.jcmes.widgets.wheel.WheelView;
import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelChangedListener;
import com.jalrofen.onnled.jcmes.widgets.wheel.listener.OnWheelScrollListener;

import java.util.Calendar;

/**
 * 类描述：年月日时分 选择器
 */
public class DateTimePickerDialog extends androidx.appcompat.app.AppCompatDialog implements View.OnClickListener {


    /**
     * Kept because the adapters built in initData and updateDays need a Context.
     */
    private Context context;
    /**
     * Optional callback that is read only in onClick.
     */
    private DateTimePickerDialog.OnDateTimeSelectedListener listener;

    private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
    /**
     * Each adapter displays the string array of the same name; dayAdapter is replaced each time
     * updateDays runs.
     */
    private ArrayWheelAdapter<String> yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;
    private String[] years, months, days, hours, minutes;

    private Calendar calendar;
    /**
     * startYear is the year shown at index 0 of the year wheel; currentMonth is zero-based as
     * Calendar.MONTH returns it, while currentDay is one-based.
     */
    private int startYear, currentYear, currentMonth, currentDay;

    private int currentHour, currentMinute;

    public static DateTimePickerDialog create(Context context) {
        return new DateTimePickerDialog(context);
    }

    public DateTimePickerDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Returns this so the call can be chained after create; the listener is only read in onClick,
     * so it can be set any time before the complete button is tapped.
     */
    public DateTimePickerDialog setListener(DateTimePickerDialog.OnDateTimeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Pins the dialog to the bottom edge, with 20-pixel side padding on the decor view, full
        // width and content height.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.getDecorView().setPadding(20, 0, 20, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_date_hms);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tvComplete).setOnClickListener(this);

        yearWheel = findViewById(R.id.wheelViewYear);
        monthWheel = findViewById(R.id.wheelViewMonth);
        dayWheel = findViewById(R.id.wheelViewDay);
        hourWheel = findViewById(R.id.wheelViewHour);
        minuteWheel = findViewById(R.id.wheelViewMinute);

        // Each wheel gets one fifth of the display height; if the metrics come back null, the
        // wheels keep the height from the layout.
        DisplayMetrics dm = CommonUtils.getDisplayMetrics2(getOwnerActivity());
        if (dm != null) {
            yearWheel.setHeight(dm.heightPixels / 5);
            monthWheel.setHeight(dm.heightPixels / 5);
            dayWheel.setHeight(dm.heightPixels / 5);
            hourWheel.setHeight(dm.heightPixels / 5);
            minuteWheel.setHeight(dm.heightPixels / 5);
        }


        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so it is already a month wheel index; DATE is one-based
        // and is shifted down by one when the day wheel is preselected.
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DATE);
        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMinute = calendar.get(Calendar.MINUTE);


        // The year wheel runs from startYear to the current year inclusive; if the current year is
        // startYear + 24, the array has 25 entries and the current year sits at index 24.
        startYear = 2000;
        years = new String[currentYear - startYear + 1];
        months = new String[12];
        // The day array is sized for the current month only, for example 30 entries in a 30-day
        // month; updateDays resizes it after a date wheel finishes scrolling.
        days = new String[calendar.getActualMaximum(Calendar.DAY_OF_MONTH)];
        hours = new String[24];
        minutes = new String[60];

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Years are labelled with their real numbers, months and days are shifted to one-based,
        // and hours and minutes stay zero-based so each index equals its value.
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }

        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.valueOf(i);
        }

        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.valueOf(i);
        }

        yearAdapter = new ArrayWheelAdapter<>(context, years);
        monthAdapter = new ArrayWheelAdapter<>(context, months);
        dayAdapter = new ArrayWheelAdapter<>(context, days);

        hourAdapter = new ArrayWheelAdapter<>(context, hours);
        minuteAdapter = new ArrayWheelAdapter<>(context, minutes);


        yearAdapter.setItemResource(R.layout.wheel_text_item);
        monthAdapter.setItemResource(R.layout.wheel_text_item);
        dayAdapter.setItemResource(R.layout.wheel_text_item);

        hourAdapter.setItemResource(R.layout.wheel_text_item);
        minuteAdapter.setItemResource(R.layout.wheel_text_item);


        yearWheel.setViewAdapter(yearAdapter);
        monthWheel.setViewAdapter(monthAdapter);
        dayWheel.setViewAdapter(dayAdapter);

        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);


        // All five wheels share changeListener, so each one invalidates itself on every value
        // change.
        yearWheel.addChangingListener(changeListener);
        monthWheel.addChangingListener(changeListener);
        dayWheel.addChangingListener(changeListener);

        hourWheel.addChangingListener(changeListener);
        minuteWheel.addChangingListener(changeListener);

        // Only the three date wheels get the scroll listener, because only they affect the number
        // of days; the hour and minute wheels never trigger updateDays.
        yearWheel.addScrollingListener(scrollListener);
        monthWheel.addScrollingListener(scrollListener);
        dayWheel.addScrollingListener(scrollListener);

        yearWheel.setCyclic(false);
        // Preselects the current moment by converting values back to indices: the year minus
        // startYear, the month as is, the day minus one, and the hour and minute as is.
        yearWheel.setCurrentItem(currentYear - startYear);
        monthWheel.setCyclic(false);
        monthWheel.setCurrentItem(currentMonth);
        dayWheel.setCyclic(false);
        dayWheel.setCurrentItem(currentDay - 1);


        hourWheel.setCyclic(false);
        hourWheel.setCurrentItem(currentHour);
        minuteWheel.setCyclic(false);
        minuteWheel.setCurrentItem(currentMinute);
    }


    /**
     * Shared by the date wheels; onScrollingStarted does nothing, and any finished scroll on year,
     * month or day rebuilds the day list.
     */
    private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int id = wheel.getId();
            switch (id) {
                case R.id.wheelViewYear:
                case R.id.wheelViewMonth:
                case R.id.wheelViewDay:
                    updateDays();
                    break;
            }
        }
    };
    /**
     * Days per month in a common year, indexed by zero-based month; updateDays overwrites the
     * February entry whenever February is selected, so this array is shared mutable state.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Reads the selected year and month indices, looks up the month's length and swaps in a fresh
     * day adapter of that size.
     */
    private void updateDays() {
        int year = yearWheel.getCurrentItem();
        int month = monthWheel.getCurrentItem();
        // The leap-year rule applies only to February (index 1): it is reset to 28, then set to 29
        // if the year is divisible by 400, or divisible by 4 but not by 100; startYear 2000 gives
        // 29, while a year divisible by 100 but not by 400 gives 28.
        if (month == 1) {
            daysOfMonth[1] = 28;
            int tmpYear = (startYear + year);
            if (tmpYear % 100 == 0) {
                if (tmpYear % 400 == 0)
                    daysOfMonth[1] = 29;
            } else {
                if (tmpYear % 4 == 0)
                    daysOfMonth[1] = 29;
            }
        }
        int days = daysOfMonth[month];

        String[] daysStr = new String[days];
        for (int i = 0; i < days; i++) {
            daysStr[i] = String.valueOf(i + 1);
        }

        // A new adapter replaces the old one; the day wheel's current index is not changed here.
        dayAdapter = new ArrayWheelAdapter<>(context, daysStr);
        dayAdapter.setItemResource(R.layout.wheel_text_item);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCyclic(false);
    }

    /**
     * Invalidates the wheel that changed, with true as the argument, on every value change.
     */
    private OnWheelChangedListener changeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            wheel.invalidateWheel(true);
        }
    };


    /**
     * The listener check comes first, so when no listener is set the click returns before dismiss
     * is reached.
     */
    @Override
    public void onClick(View view) {
        if (listener == null)
            return;

        int id = view.getId();
        if (id == R.id.tvComplete) {
            // Indices are converted back to values: the year adds startYear, month and day add
            // one, and hour and minute pass through; year index 3, month index 0 and day index 9
            // give startYear + 3, 1 and 10.
            listener.onDateTimeSelected(yearWheel.getCurrentItem() + startYear,
                    monthWheel.getCurrentItem() + 1,
                    dayWheel.getCurrentItem() + 1,
                    hourWheel.getCurrentItem(),
                    minuteWheel.getCurrentItem());
        }
        dismiss();
    }


    /**
     * Receives a one-based month and day, an hour from 0 to 23 and a minute from 0 to 59.
     */
    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(int year, int month, int day, int hour, int minute);
    }
}
