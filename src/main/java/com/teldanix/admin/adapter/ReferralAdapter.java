/*
 * Renders referral records as rows holding the creation date, a phone label with the number
 * highlighted, the nickname and the getReferName value.
 */
package com.teldanix.admin.adapter;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenReferral;
import com.work.util.StringUtils;

import java.util.List;

public class ReferralAdapter extends BaseQuickAdapter<OpenReferral, BaseViewHolder> {

    public ReferralAdapter(List<OpenReferral> data) {
        super(R.layout.adapter_referral, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenReferral item) {
        helper.setText(R.id.date, item.getGmtCreated());
        String phoneText = getContext().getString(R.string.label_phone_report, item.getPhone());
        // The phone number is formatted into label_phone_report, and then the same number is
        // passed to StringUtils.getTextHighlight with color_333333 to mark it inside that label.
        CharSequence result = StringUtils.getTextHighlight(phoneText, item.getPhone(), ContextCompat.getColor(getContext(), R.color.color_333333));
        helper.setText(R.id.phone, result);
        helper.setText(R.id.name, item.getNickname());
        helper.setText(R.id.company, item.getReferName());
    }
}
