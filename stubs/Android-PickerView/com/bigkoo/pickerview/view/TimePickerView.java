/* Stand-in for Android-PickerView (not on Maven Central): only the members this app uses. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A time picker in a dialog at the bottom of the screen: a bar with Cancel, the title and
 * Confirm (tagged "submit"), over one number column for each field its type shows. It opens on
 * the current time; Confirm hands the time set in the columns to the listener.
 */
public class TimePickerView {

    /**
     * The Calendar fields of the columns, in the order of the type flags.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * Days always run 1 to 31, whatever the month. Calendar is lenient, so a picked 31 February
     * becomes early March. The library's day column follows the chosen month.
     */
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final Dialog mDialog;
    private final NumberPicker[] mColumns = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, boolean[] type,
                          int submitColor, int cancelColor) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        cancel.setTextColor(cancelColor);
        cancel.setOnClickListener(v -> mDialog.dismiss());
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("Confirm");
        submit.setTag("submit");
        submit.setTextColor(submitColor);
        submit.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            for (int i = 0; i < FIELDS.length; i++) {
                if (mColumns[i] != null) {
                    // Months count from 0 in a Calendar and from 1 in the column.
                    calendar.set(FIELDS[i], mColumns[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                }
            }
            mDialog.dismiss();
            if (listener != null) {
                listener.onTimeSelect(calendar.getTime(), v);
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                mColumns[i] = new NumberPicker(context);
                mColumns[i].setMinValue(RANGES[i][0]);
                mColumns[i].setMaxValue(RANGES[i][1]);
                columns.addView(mColumns[i]);
            }
        }
        root.addView(columns);
        mDialog.setContentView(root);
    }

    /**
     * Opens the picker at the current time.
     */
    public void show() {
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (mColumns[i] != null) {
                mColumns[i].setValue(now.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
