/*
 * Shows a list of selectable labels whose checked states are packed into one integer, one bit per
 * row position, read and written through getDateValue and setDateValue.
 */
package com.teldanix.admin.adapter;

import android.view.View;
import android.widget.RadioButton;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RemindDateConfigAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int dateValue;

    public RemindDateConfigAdapter(List<String> data) {
        super(R.layout.adapter_date_config, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final int position = helper.getLayoutPosition();
        // Row n owns bit 1 << n, so dateValue 5 checks rows 0 and 2. Tapping row 2 subtracts 4 to
        // give 1, and tapping it again adds 4 back. The bit is tested at click time, and every row
        // is rebound so the buttons show the new mask.
        final int val = 1 << position;
        RadioButton selectDate = helper.getView(R.id.select_date);
        selectDate.setText(item);
        selectDate.setChecked((dateValue & val) > 0);
        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((getDateValue() & val) > 0) {
                    dateValue -= val;
                } else {
                    dateValue += val;
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setDateValue(int dateValue) {
        this.dateValue = dateValue;
    }

    public int getDateValue() {
        return dateValue;
    }

}
