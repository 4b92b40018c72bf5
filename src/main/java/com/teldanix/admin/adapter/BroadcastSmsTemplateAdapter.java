/*
 * Lists SMS templates with a review-status icon and text, plus a delete button. Pressing delete
 * opens a ConfirmDialog, and confirming it sends a RemoveTemplateReq for that template through the
 * Cheoa session, with the activity as progress host and response listener. The activity must be
 * supplied through setActivity before a delete is confirmed. setSystem decides whether the delete
 * button is visible.
 */
package com.teldanix.admin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.Cheoa;
import com.work.api.open.model.RemoveTemplateReq;
import com.work.api.open.model.client.OpenTemplate;

import java.util.List;

public class BroadcastSmsTemplateAdapter extends BaseQuickAdapter<OpenTemplate, BaseViewHolder> {
    /**
     * Defaults to true, so delete buttons stay invisible until setSystem(false) is called.
     */
    private boolean isSystem = true;
    /**
     * Set only through setActivity; it provides the fragment manager, the progress indicator and
     * the request callback used by the delete flow.
     */
    private BaseActivity mActivity;

    public BroadcastSmsTemplateAdapter(List<OpenTemplate> data) {
        super(R.layout.adapter_broadcast_sms_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenTemplate item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.content, item.getContent());
        ImageView statusIcon = helper.getView(R.id.status_icon);
        TextView statusName = helper.getView(R.id.status);
        // Check status 1 shows the pending icon in blue, 2 shows the approved icon in green, and
        // any other value shows the rejected icon with text_broadcast_sms_0 in red.
        switch (item.getCheckStatus()) {
            case 1:
                statusIcon.setImageResource(R.mipmap.icon_shenhezhong);
                statusName.setText(R.string.text_broadcast_sms_1);
                statusName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
                break;
            case 2:
                statusIcon.setImageResource(R.mipmap.shenpi_pizhun);
                statusName.setText(R.string.text_broadcast_sms_2);
                statusName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_40d4b6));
                break;
            default:
                statusIcon.setImageResource(R.mipmap.shenpi_foujue);
                statusName.setText(R.string.text_broadcast_sms_0);
                statusName.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
                break;
        }
        View deleteView = helper.getView(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog()
                        .setContent(R.string.text_broadcast_sms_delete)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RemoveTemplateReq req = new RemoveTemplateReq();
                                // Only this template's id is sent; the adapter's list is not
                                // changed here.
                                req.setIds(item.getId());
                                mActivity.showProgressLoading(false, false);
                                Cheoa.getSession().removeTemplate(req, mActivity);
                            }
                        })
                        .show(mActivity.getSupportFragmentManager(), "delete_template");
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so system and custom rows line up
        // the same way.
        deleteView.setVisibility(isSystem ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public BroadcastSmsTemplateAdapter setActivity(BaseActivity activity) {
        mActivity = activity;
        return this;
    }
}
