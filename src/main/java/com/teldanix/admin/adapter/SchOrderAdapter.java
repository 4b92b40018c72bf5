/*
 * Binds order rows for selection. Each row has a checkbox with the order number, a coloured
 * status, the creator's name and phone, the amount, the creation time and a link to a scheduling
 * task. The adapter never adds to mSelectOrder; it only reads it to set each checkbox. It also
 * tags each checkbox with its order for the listener passed through setCheckedListener.
 */
package com.teldanix.admin.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenOrder;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class SchOrderAdapter extends BaseQuickAdapter<OpenOrder, BaseViewHolder> {

    private View.OnClickListener mCheckedListener;
    /**
     * Checked state is derived from this list on every bind with contains, so membership follows
     * OpenOrder's equals.
     */
    private List<OpenOrder> mSelectOrder = new ArrayList<>();

    public SchOrderAdapter(List<OpenOrder> data) {
        super(R.layout.adapter_sch_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenOrder item) {
        AppCompatCheckBox orderNo = helper.getView(R.id.order_no);
        orderNo.setText(item.getOrderNo());
        orderNo.setTag(item);
        orderNo.setChecked(mSelectOrder.contains(item));
        // One external listener is shared by all rows, and convert reads the field at bind time,
        // so set it before rows are bound.
        orderNo.setOnClickListener(mCheckedListener);

        TextView status = helper.getView(R.id.status);
        // Only statuses 1, 2, 8 and 16 set text and colour; any other value leaves the view as it
        // was.
        switch (item.getOrderStatus()) {
            case 1:
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
                status.setText(R.string.label_sch_order_1);
                break;
            case 2:
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_28a745));
                status.setText(R.string.label_sch_order_2);
                break;
            case 8:
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
                status.setText(R.string.label_sch_order_8);
                break;
            case 16:
                status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                status.setText(R.string.label_sch_order_16);
                break;
        }

        TextView phone = helper.getView(R.id.label1);
        phone.setText(item.getCreateName() + "/" + item.getCreatePhone());
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the name/phone text dials the creator's phone through PhoneUtils.
                PhoneUtils.dial(getContext(), item.getCreatePhone());
            }
        });
        helper.setText(R.id.label2, getContext().getString(R.string.text_rmb) + item.getAmount());
        helper.setText(R.id.label3, item.getGmtCreated());
        helper.getView(R.id.label4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The remark is parsed as a decimal long and passed on as lowercase hex, so
                    // "255" becomes "ff". A remark that isn't a valid number throws, the exception
                    // is caught, and no screen opens.
                    String no = Long.toHexString(Long.parseLong(item.getRemark()));
                    getContext().startActivity(new Intent(getContext(), SchedulingTaskDetailActivity.class)
                            .putExtra("SchedulingTaskDetailActivity", no));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取已选列表
    public List<OpenOrder> getSelectOrder() {
        // Returns the live list, not a copy, so callers can change the selection and the next bind
        // reflects it.
        return mSelectOrder;
    }

    public void setCheckedListener(View.OnClickListener l) {
        mCheckedListener = l;
    }
}
