/*
 * Binds one leave approval record into the leave-approval row: date, highlighted applicant name,
 * leave type, the start-to-end date range, the day count, and an image button when pictures exist.
 * The constructor and the editor step for the approve/veto controls come from
 * ApprovalVehicleAdapter. The editor step is called last.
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

public class ApprovalLeaveAdapter extends ApprovalVehicleAdapter {

    public ApprovalLeaveAdapter(BaseFragment fragment, List<OpenApproval> data) {
        super(fragment, R.layout.adapter_approval_leave, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        helper.setText(R.id.date, DateUtil.getMM_dd(item.getDate()));
        // Only the applicant name inside the formatted label is recoloured.
        helper.setText(R.id.name, StringUtils.getTextHighlight(getContext().getString(R.string.text_applicant_name, item.getApplicantName()),
                item.getApplicantName(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.type_name, item.getTypeName());
        // Renders "MM-dd 至 MM-dd" with only the "至" separator recoloured grey by getTextHighlight.
        helper.setText(R.id.content, StringUtils.getTextHighlight(DateUtil.getMM_dd(item.getStartDate()) + " 至 " + DateUtil.getMM_dd(item.getEndDate()),
                "至", ContextCompat.getColor(mContext, R.color.color_999999)));
        // label_days_num formats the day count into its label text.
        helper.setText(R.id.days, mContext.getResources().getString(R.string.label_days_num, item.getDays()));
        View imageView = helper.getView(R.id.check_image);
        // Non-empty pictures are collected in slot order pic1 to pic5, so gaps between slots are
        // closed up.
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
        // With no pictures the button is hidden; otherwise a click opens the viewer on the
        // collected list, starting at index 0.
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
        // Adds the approve/veto buttons or the recorded outcome, depending on the mode set through
        // setApprovalStatus.
        editor(helper, item);
    }
}
