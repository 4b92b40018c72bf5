/* Stand-in for Android-PickerView (not on Maven Central): only the members this app uses. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    /**
     * The time picked, on confirm; the view is the confirm button.
     */
    void onTimeSelect(Date date, View view);
}
