/*
 * Binds one maintenance approval record into the maintenance row. It shows the full date, the
 * highlighted applicant, a maintenance-type label chosen from a numeric code, the start-to-end
 * range with a grey separator, the reason, and an image button when pictures exist. The layout is
 * passed through ApprovalVehicleAdapter's package-private constructor, and that class's editor
 * step finishes each bind with either action buttons or the outcome.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.ImageActivity;
import com.teldanix.admin.fragment.BaseFragment;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenApproval;
import com.work.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ApprovalMaintenanceAdapter extends ApprovalVehicleAdapter {
    public ApprovalMaintenanceAdapter(BaseFragment fragment, List<OpenApproval> data) {
        super(fragment, R.layout.adapter_approval_maintenance, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        // Uses the year-month-day form, unlike the month-day dates shown in the cost and leave
        // rows.
        helper.setText(R.id.date, DateUtil.getYYYY_MM_DD(item.getDate()));
        helper.setText(R.id.name, StringUtils.getTextHighlight(getContext().getString(R.string.text_applicant_name, item.getApplicantName()),
                item.getApplicantName(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        int maintenanceType = item.getMaintenanceType();
        // Codes 1 and 2 get their own labels; every other value, for example 0 or 3, falls to
        // label_maintenance_4.
        switch (maintenanceType) {
            case 1:
                helper.setText(R.id.type_name, R.string.label_maintenance_1);
                break;
            case 2:
                helper.setText(R.id.type_name, R.string.label_maintenance_2);
                break;
            default:
                helper.setText(R.id.type_name, R.string.label_maintenance_4);
                break;
        }
        // Only the "至" separator is recoloured grey; the two MM-dd dates keep the default colour.
        helper.setText(R.id.date_time, StringUtils.getTextHighlight(
                DateUtil.getMM_dd(item.getStartDate()) + " 至 " + DateUtil.getMM_dd(item.getEndDate()),
                "至", ContextCompat.getColor(mContext, R.color.color_999999)));
        // The content view holds the reason field here, not getContent().
        helper.setText(R.id.content, item.getReason());
        View imageView = helper.getView(R.id.check_image);
        // Pictures are collected in slot order, skipping null or empty slots.
        List<String> picList = new ArrayList<>();
        String pic1 = item.getPic1();
        String pic2 = item.getPic2();
        String pic3 = item.getPic3();
        String pic4 = item.getPic4();
        String pic5 = item.getPic5();
        if (!TextUtils.isEmpty(pic1)) {
            picList.add(pic1);
        }
        if (!TextUtils.isEmpty(pic2)) {
            picList.add(pic2);
        }
        if (!TextUtils.isEmpty(pic3)) {
            picList.add(pic3);
        }
        if (!TextUtils.isEmpty(pic4)) {
            picList.add(pic4);
        }
        if (!TextUtils.isEmpty(pic5)) {
            picList.add(pic5);
        }
        // A hidden button needs no listener; when shown, the click opens the viewer at the first
        // collected picture.
        if (picList.size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageActivity.launcherImageActivity(getContext(), picList, 0);
                }
            });
        }
        // Finishes the row with the approve/veto controls or the stored outcome.
        editor(helper, item);
    }
}
