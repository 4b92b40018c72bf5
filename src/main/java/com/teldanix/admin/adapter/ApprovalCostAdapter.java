/*
 * Binds one expense approval record into the cost-approval row, reusing ApprovalVehicleAdapter's
 * constructor and its editor step for the approve/veto buttons or the final status. The row shows
 * the date, the plate number and applicant highlighted inside their labels, the type and content,
 * and an image button when the record has at least one picture. It also shows an amount whose
 * label and colour depend on the in/out code. The picture collection and the closing editor call
 * follow the same pattern as the leave and maintenance rows.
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

public class ApprovalCostAdapter extends ApprovalVehicleAdapter {
    public ApprovalCostAdapter(BaseFragment fragment, List<OpenApproval> data) {
        super(fragment, R.layout.adapter_approval_cost, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenApproval item) {
        helper.setText(R.id.date, DateUtil.getMM_dd(item.getDate()));
        // getTextHighlight recolours just the plate number inside the formatted label string, so
        // the value stands out from its surrounding label text.
        helper.setText(R.id.plate_no, StringUtils.getTextHighlight(getContext().getResources().getString(R.string.text_expense_plate_no, item.getPlateNo()),
                item.getPlateNo(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.driver, StringUtils.getTextHighlight(getContext().getResources().getString(R.string.text_vehicle_driver, item.getApplicantName()),
                item.getApplicantName(), ContextCompat.getColor(getContext(), R.color.color_333333)));
        helper.setText(R.id.type_name, item.getTypeName());
        helper.setText(R.id.content, item.getContent());
        View imageView = helper.getView(R.id.check_image);
        // Pictures are gathered in slot order pic1 to pic5, skipping null or empty slots; a record
        // with only pic2 and pic4 yields the two-entry list [pic2, pic4].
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
        // The click listener captures this bind's list and opens the viewer at index 0, the first
        // non-empty slot.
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

        int inOut = item.getInOut();
        // In/out codes 1 and 4 show the add label in blue; every other code, 0 included, shows the
        // subtract label in red. Label and amount are both recoloured on every bind, so a recycled
        // row never keeps the previous item's colour.
        if (inOut == 1 || inOut == 4) {
            helper.setText(R.id.amount_label, R.string.text_expense_add);
            helper.setTextColor(R.id.amount_label, ContextCompat.getColor(getContext(), R.color.color_2da0f0));
            helper.setTextColor(R.id.amount, ContextCompat.getColor(getContext(), R.color.color_2da0f0));
        } else {
            helper.setText(R.id.amount_label, R.string.text_expense_subtract);
            helper.setTextColor(R.id.amount_label, ContextCompat.getColor(getContext(), R.color.red_error));
            helper.setTextColor(R.id.amount, ContextCompat.getColor(getContext(), R.color.red_error));
        }
        helper.setText(R.id.amount, item.getAmount());
        // Runs last so the adapter-wide approvalStatus decides whether the approve/veto buttons or
        // the item's final status appear.
        editor(helper, item);
    }
}
