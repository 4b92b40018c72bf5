package com.teldanix.admin.dialog;

import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.utils.DateUtil;

import java.util.Calendar;

/**
 * Picks a day, or in multi-select mode a range: the first day tapped starts it, the next ends it,
 * and OK hands both on (either may still be empty). Months count from 0, as in {@link Calendar}.
 */
public class CalendarDialog extends BaseDialog implements CalendarView.OnDateChangeListener {

    /**
     * Hears the chosen day or range; override what the caller needs.
     */
    public abstract static class OnCalendarDateListener {

        public void onSelectDate(int year, int month, int dayOfMonth) {
        }

        /**
         * Start and end as yyyy-MM-dd, or empty when not chosen.
         */
        public void onSelectRangeDate(String start, String end) {
        }
    }

    private OnCalendarDateListener mListener;
    private boolean mMultiSelect = true;
    private Calendar mMin, mMax, mSelectDay;
    private String mStart = "", mEnd = "";
    private TextView mRange;

    /**
     * A dialog that picks a range.
     */
    public static CalendarDialog newInstance(BaseActivity activity) {
        return newInstance(activity, true);
    }

    public static CalendarDialog newInstance(BaseActivity activity, boolean multiSelect) {
        return new CalendarDialog().setMultiSelect(multiSelect);
    }

    public CalendarDialog setMultiSelect(boolean multiSelect) {
        mMultiSelect = multiSelect;
        return this;
    }

    public CalendarDialog setMin(Calendar min) {
        mMin = min;
        return this;
    }

    public CalendarDialog setMax(Calendar max) {
        mMax = max;
        return this;
    }

    /**
     * Opens on the given day's month.
     */
    public CalendarDialog setMoveCalendar(Calendar calendar) {
        mSelectDay = calendar;
        return this;
    }

    public void setSelectDay(Calendar day) {
        mSelectDay = day;
        // When the dialog is not added, the day is only stored and applied in onInitView.
        if (isAdded()) ((CalendarView) findViewById(R.id.calendar)).setDate(day.getTimeInMillis());
    }

    public void setOnCalendarDateListener(OnCalendarDateListener listener) {
        mListener = listener;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        CalendarView calendar = findViewById(R.id.calendar);
        // Each bound and the opening day apply only when set.
        if (mMin != null) calendar.setMinDate(mMin.getTimeInMillis());
        if (mMax != null) calendar.setMaxDate(mMax.getTimeInMillis());
        if (mSelectDay != null) calendar.setDate(mSelectDay.getTimeInMillis());
        calendar.setOnDateChangeListener(this);
        mRange = findViewById(R.id.range);
        View confirm = findViewById(R.id.confirm);
        // In single mode there is no range text and no OK button, since each tap is reported at
        // once.
        mRange.setVisibility(mMultiSelect ? View.VISIBLE : View.GONE);
        confirm.setVisibility(mMultiSelect ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(v -> {
            // OK does not close the dialog; the listener has to.
            if (mListener != null) mListener.onSelectRangeDate(mStart, mEnd);
        });
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        if (!mMultiSelect) {
            // The dialog stays open; the month passed on is still 0-based.
            if (mListener != null) mListener.onSelectDate(year, month, dayOfMonth);
            return;
        }
        // CalendarView's month is 0-based, hence +1 for the text. Comparing these strings orders
        // the days only while the format is the fixed-width yyyy-MM-dd.
        String day = DateUtil.getYYYMMDDForStr(year, month + 1, dayOfMonth);
        // A tap starts a new range when none is started, a range is complete, or the day comes
        // before the start. Otherwise it ends the range, and the same day may both start and end
        // it.
        if (mStart.isEmpty() || !mEnd.isEmpty() || day.compareTo(mStart) < 0) {
            mStart = day;
            mEnd = "";
        } else {
            mEnd = day;
        }
        // Reads "start ~ " while the end is empty.
        mRange.setText(mStart + " ~ " + mEnd);
    }
}
