/*
 * Builds a dialog with no title bar and three NumberPicker columns for year, month and day, all
 * set from the current date. A change of year or month recounts the days of the day column, so it
 * never offers a day the month lacks. Both buttons share one click handler, which rebuilds the
 * chosen date at local midnight and passes it on with a flag for the button pressed. The title
 * view is exposed so callers can set its text.
 */
package com.ralrevel.tpsbwz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrevel.tpsbwz.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date as year, month and day (each column shown when its flag is true), starting at
 * today. Confirm answers the date with v = 1, cancel with v = 0; the listener dismisses the
 * dialog.
 */
public class DateTimeDialogOnlyYMD extends Dialog implements View.OnClickListener {
    private MyOnDateSetListener listener;
    private TextView tv_title;
    private NumberPicker np_year, np_month, np_day;

    public interface MyOnDateSetListener {
        void onDateSet(Date date, int confirmed);
    }

    public DateTimeDialogOnlyYMD(Context context, MyOnDateSetListener listener, boolean isYearVisible, boolean isMonthVisible, boolean isDayVisible) {
        super(context);
        this.listener = listener;
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_ymd, null);
        setContentView(view);
        tv_title = view.findViewById(R.id.tv_title);
        np_year = view.findViewById(R.id.np_year);
        np_month = view.findViewById(R.id.np_month);
        np_day = view.findViewById(R.id.np_day);
        Calendar calendar = Calendar.getInstance();
        // Years run from 1970 to 2100. Months are shown as 1 to 12 while Calendar counts from 0,
        // which is why 1 is added here and subtracted when the date is read back.
        np_year.setMinValue(1970);
        np_year.setMaxValue(2100);
        np_year.setValue(calendar.get(Calendar.YEAR));
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        np_month.setValue(calendar.get(Calendar.MONTH) + 1);
        np_day.setMinValue(1);
        // Must run before the day value is set: NumberPicker fits setValue to the current bounds,
        // so setting today's day against the old maximum would not keep it.
        setDayMax();
        np_day.setValue(calendar.get(Calendar.DATE));
        // One listener serves both year and month; a change of day needs no recount.
        NumberPicker.OnValueChangeListener dayMax = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setDayMax();
            }
        };
        np_year.setOnValueChangedListener(dayMax);
        np_month.setOnValueChangedListener(dayMax);
        np_year.setVisibility(isYearVisible ? View.VISIBLE : View.GONE);
        np_month.setVisibility(isMonthVisible ? View.VISIBLE : View.GONE);
        np_day.setVisibility(isDayVisible ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * The day column ends at the last day of the chosen month.
     */
    private void setDayMax() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, time of day included, so only the year, the month and day 1
        // decide the result.
        calendar.clear();
        calendar.set(np_year.getValue(), np_month.getValue() - 1, 1);
        // getActualMaximum gives 30 or 31, or 28 or 29 for February depending on leap year; if the
        // new maximum is below the day shown, NumberPicker lowers the day to it.
        np_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public TextView getTv_title() {
        return tv_title;
    }

    @Override
    public void onClick(View v) {
        // Cancel builds the date as well; only the second argument tells confirm (1) from cancel
        // (0). With no listener set, nothing happens and the dialog stays open.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(np_year.getValue(), np_month.getValue() - 1, np_day.getValue());
        if (listener != null) {
            listener.onDateSet(calendar.getTime(), v.getId() == R.id.tv_confirm ? 1 : 0);
        }
    }
}
