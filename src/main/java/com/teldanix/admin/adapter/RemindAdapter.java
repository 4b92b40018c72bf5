/*
 * Binds reminder rows showing who or what the reminder is for, whether an SMS is sent, its
 * content, and either a date-based or a mileage-based schedule. Key values are highlighted in
 * color_333333. The complete button is enabled only when the due check passes, and after
 * confirmation it sends remindDone with the reminder's id. The adapter's context must be a
 * BaseActivity, because the click handler casts it to show progress and the dialog.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.Cheoa;
import com.work.api.open.model.RemindDoneReq;
import com.work.api.open.model.client.OpenRemind;
import com.work.util.StringUtils;

import java.util.List;

public class RemindAdapter extends BaseQuickAdapter<OpenRemind, BaseViewHolder> {

    public RemindAdapter(List<OpenRemind> data) {
        super(R.layout.adapter_remind, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenRemind item) {
        // With no driver name the row names the reminder by plate number; otherwise the driver
        // name is shown in the same plate_no view instead.
        if (TextUtils.isEmpty(item.getDriverName())) {
            String text = getContext().getString(R.string.text_expense_plate_no, item.getPlateNo());
            CharSequence result = StringUtils.getTextHighlight(text, item.getPlateNo(), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.plate_no, result);
        } else {
            String text = getContext().getString(R.string.text_expense_driver_name, item.getDriverName());
            CharSequence result = StringUtils.getTextHighlight(text, item.getDriverName(), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.plate_no, result);
        }

        // Only a needSms of exactly 1 reads as yes; any other value reads as no.
        helper.setText(R.id.send_sms, item.getNeedSms() == 1 ? R.string.text_remind_yes : R.string.text_remind_no);
        helper.setText(R.id.content, item.getContent());

        Button complete = helper.getView(R.id.complete);
        // Type 1 is date-based and shows the period and next date. Any other type is treated as
        // mileage-based and puts the interval and next mileage into the same two views.
        if (item.getType() == 1) {
            String period = getContext().getString(R.string.text_remind_period, item.getPeriod());
            CharSequence result = StringUtils.getTextHighlight(period, item.getPeriod(), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.period, result);

            String next = getContext().getString(R.string.text_remind_next_date, item.getNextDate());
            CharSequence nextS = StringUtils.getTextHighlight(next, item.getNextDate(), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.next_date, nextS);
            // Completion is allowed once DateUtil.formatDayNumber of the next date is 30 or less.
            // Both branches set enabled, so recycled rows don't keep a stale state.
            if (DateUtil.formatDayNumber(item.getNextDate()) > 30) {
                complete.setEnabled(false);
            } else {
                complete.setEnabled(true);
            }
        } else {
            String period = getContext().getString(R.string.text_remind_km, String.valueOf(item.getIntervalMileage()));
            CharSequence result = StringUtils.getTextHighlight(period, String.valueOf(item.getIntervalMileage()), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.period, result);

            String next = getContext().getString(R.string.text_remind_next_mileage, String.valueOf(item.getMileage()));
            CharSequence nextS = StringUtils.getTextHighlight(next, String.valueOf(item.getMileage()), ContextCompat.getColor(getContext(), R.color.color_333333));
            helper.setText(R.id.next_date, nextS);
            // Mileage reminders enable completion only when the target mileage is strictly below
            // the total travelled. For example, mileage 5000 with a total of 5200 enables it,
            // while 5000 with 5000 does not.
            if (item.getMileage() < item.getTotalTravel()) {
                complete.setEnabled(true);
            } else {
                complete.setEnabled(false);
            }
        }

        //完成
        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast happens on click, so a context that is not a BaseActivity fails only
                // when the button is tapped.
                final BaseActivity activity = (BaseActivity) getContext();
                new ConfirmDialog().setContent(R.string.text_remind_complete_dialog)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.showProgressLoading();
                                RemindDoneReq req = new RemindDoneReq();
                                req.setIds(item.getId());
                                // No callback is written here; the activity is handed to
                                // remindDone, and nothing in this adapter dismisses the progress
                                // or updates the row.
                                Cheoa.getSession().remindDone(req, activity);
                            }
                        })
                        .show(activity.getSupportFragmentManager(), "complete");
            }
        });
    }
}
