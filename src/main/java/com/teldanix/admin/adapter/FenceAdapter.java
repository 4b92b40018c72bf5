/*
 * Binds each electronic fence record to one list row: its name, an optional group label, the
 * address and radius, the alarm kind, and the entry and exit time windows. The alarm code is
 * turned into text by FenceDetailActivity.alarmContent, and that same text is highlighted inside
 * the longer sentence. The row's vehicle button opens FenceVehicleActivity with the fence id and
 * name, through the activity given at construction. Each time window is compared with
 * DateUtil.getLongTime, and the end gets a "+1/" prefix when the start compares later than the
 * end.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.FenceDetailActivity;
import com.teldanix.admin.activity.FenceVehicleActivity;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenFence;
import com.work.util.StringUtils;

import java.util.List;

/**
 * 电子围栏 列表
 */
public class FenceAdapter extends BaseQuickAdapter<OpenFence, BaseViewHolder> {

    /**
     * Kept because FenceVehicleActivity.launcherFenceDetail takes a BaseActivity, not the plain
     * context the adapter exposes.
     */
    private final BaseActivity mActivity;

    public FenceAdapter(BaseActivity activity, List<OpenFence> data) {
        super(R.layout.adapter_fence, data);
        this.mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenFence item) {
        helper.setText(R.id.plate_no, item.getFenceName());

        TextView groupName = helper.getView(R.id.group_name);
        // Both branches set visibility because rows are recycled; without the VISIBLE branch, a
        // row reused from a fence with no group would stay hidden.
        if (TextUtils.isEmpty(item.getGroupName())) {
            groupName.setVisibility(View.GONE);
        } else {
            groupName.setVisibility(View.VISIBLE);
            groupName.setText(item.getGroupName());
        }

        //位置，半径
        helper.setText(R.id.location, getContext().getString(R.string.text_fence_location, item.getAddress(),item.getRadius()));

        // 进入 / 离开
        int alarm = item.getAlarm();
        // The text is produced once and used twice, so the highlight target matches the substring
        // inside the formatted sentence exactly.
        final String content = FenceDetailActivity.alarmContent(getContext(),alarm);
        String value = getContext().getString(R.string.text_fence_in_out, content);
        helper.setText(R.id.in_out, StringUtils.getTextHighlight(value, content, ContextCompat.getColor(getContext(), R.color.color_333333)));

        helper.getView(R.id.check_vehicle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FenceVehicleActivity.launcherFenceDetail(mActivity,item.getId(),item.getFenceName());
            }
        });

        TextView enterContent = helper.getView(R.id.enter_content);
        TextView outContent = helper.getView(R.id.out_content);

        String enterAfterTime = item.getEnterBeginTime();
        String enterBeforeTime = item.getEnterEndTime();
        String outAfterTime = item.getOutBeginTime();
        String outBeforeTime = item.getOutEndTime();

        // Only the enter begin time decides the mode: when it is empty, the row shows the all-day
        // text and hides the exit line, and the exit times are never read.
        if (TextUtils.isEmpty(enterAfterTime)) {
            outContent.setVisibility(View.GONE);
            enterContent.setText(R.string.text_fence_time_all);

        } else {
            outContent.setVisibility(View.VISIBLE);

            // If getLongTime orders times of day, a 22:00 to 06:00 window compares start > end, so
            // the end is shown as "+1/06:00"; equal or ordered times show plainly.
            if (DateUtil.getLongTime(enterAfterTime) > DateUtil.getLongTime(enterBeforeTime)) {
                enterContent.setText(getContext().getString(R.string.text_enter_time, enterAfterTime, "+1/" + enterBeforeTime));
            } else {
                enterContent.setText(getContext().getString(R.string.text_enter_time, enterAfterTime, enterBeforeTime));
            }

            // The exit window gets the same check on its own values, so either window can carry
            // the prefix independently.
            if (DateUtil.getLongTime(outAfterTime) > DateUtil.getLongTime(outBeforeTime)) {
                outContent.setText(getContext().getString(R.string.text_out_time, outAfterTime, "+1/" + outBeforeTime));
            } else {
                outContent.setText(getContext().getString(R.string.text_out_time, outAfterTime, outBeforeTime));
            }
        }

    }
}
