/*
 * Shows drivers as rows with a checkbox, in the same layout the contact picker uses, and keeps the
 * checked drivers in a list held by the adapter. Each bind sets the name and a phone that can be
 * dialed, then sets the checkbox from whether that list contains the driver. Ticking a row adds
 * the driver and unticking it removes the driver, and either one then calls the listener. Callers
 * read the selection or replace it with their own list.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.teldanix.admin.R;
import com.teldanix.admin.inter.OnSelectDataChangeListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverMultiSelectAdapter extends StickyRecyclerAdapter<OpenDriver> {

    private OnSelectDataChangeListener mListener;
    private List<OpenDriver> mSelectDriver = new ArrayList<>();

    public DriverMultiSelectAdapter(List<OpenDriver> data) {
        super(R.layout.adapter_system_contact, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpenDriver item) {
        // Layout ids username, phone and checked must exist in the shared contact row layout.
        super.convert(helper, item);
        final OpenDriver driver = item;
        helper.setText(R.id.username, driver.getUserName());
        final TextView phoneTextView = helper.getView(R.id.phone);
        final String phone = driver.getPhone();
        phoneTextView.setText(phone);
        if (!TextUtils.isEmpty(driver.getPhone())) {
            phoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.dial(getContext(), phone);
                }
            });


        } else {
            // A recycled row's listener would dial the driver it showed before.
            phoneTextView.setOnClickListener(null);
        }
        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // The listener is removed first so that setChecked on a recycled row does not run the
        // previous driver's listener and change the selection by mistake.
        checkBox.setOnCheckedChangeListener(null);
        if (mSelectDriver.contains(driver)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check, which uses OpenDriver's equals, stops a repeated checked
                    // event from adding the same driver twice.
                    if (!mSelectDriver.contains(driver)) {
                        mSelectDriver.add(driver);
                    }
                } else {
                    mSelectDriver.remove(driver);
                }
                if (mListener != null) {
                    // The listener is called on every user toggle, including one that leaves the
                    // list unchanged.
                    mListener.onChange();
                }
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so any change made by a caller also changes which
     * rows bind as checked.
     */
    public List<OpenDriver> getSelectDriver() {
        return mSelectDriver;
    }

    /**
     * Keeps the given reference, which must not be null because convert calls contains on it;
     * visible rows are not redrawn here.
     */
    public void setSelectDriver(List<OpenDriver> selectDriver) {
        mSelectDriver = selectDriver;
    }


    /**
     * Passing null is allowed; toggles then update the selection without any notification.
     */
    public void setListener(OnSelectDataChangeListener listener) {
        mListener = listener;
    }
}
