/*
 * Lists an oil card's transaction records, one row each. A row holds the date, a mode label with
 * optional litres, the amount, an optional remark and the name of whoever last updated it. Each
 * row's delete button asks for confirmation, calls removeDetailOilCard with the record's id and
 * removes the row only when the call succeeds. setActivity has to be called first, because the
 * handlers use mActivity for progress and for the dialog's fragment manager.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddDetailOilCardReq;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.ToastUtil;

import java.util.List;

public class OilCardDetailAdapter extends BaseQuickAdapter<OpenOilCard, BaseViewHolder> {

    private BaseActivity mActivity;

    public OilCardDetailAdapter(List<OpenOilCard> data) {
        super(R.layout.adapter_oilcard_detail, data);
    }


    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenOilCard item) {
        helper.setText(R.id.date, item.getGmtModified());
        String typeText;
        // Type 1 picks the label_oil_card_add_1 text; every other value, including 0 or 2, shows
        // label_oil_card_add_2.
        if (item.getType() == 1) {
            typeText = getContext().getString(R.string.label_oil_card_add_1);
        } else {
            typeText = getContext().getString(R.string.label_oil_card_add_2);
        }
        // Litres are appended only when volume is non-empty and not exactly "0.00". For example,
        // volume "35.50" turns the label into "<label>(35.50L)".
        if (!TextUtils.isEmpty(item.getVolume()) && !"0.00".equals(item.getVolume())) {
            typeText += "(" + item.getVolume() + "L)";
        }
        helper.setText(R.id.type, typeText);
        helper.setText(R.id.money, getContext().getString(R.string.text_rmb) + item.getAmount());
        TextView content = helper.getView(R.id.content);
        // When the remark is empty its view is hidden rather than blanked. Both branches set
        // visibility, so a recycled row never keeps the previous record's state.
        if (!TextUtils.isEmpty(item.getRemark())) {
            content.setText(item.getRemark());
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.GONE);
        }
        helper.setText(R.id.record, item.getUpdateName());

        //删除
        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog().setContent(R.string.text_oil_card_detail_delete_dialog)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mActivity.showProgressLoading(false, false);
                                AddDetailOilCardReq req = new AddDetailOilCardReq();
                                req.setIds(item.getId());
                                Cheoa.getSession().removeDetailOilCard(req, new OnResultDataListener() {
                                    @Override
                                    public void onResult(RequestWork requestWork, ResponseWork response) {
                                        mActivity.dismissProgress();
                                        if (response.isSuccess()) {
                                            // The layout position is taken at response time; on
                                            // failure the row stays and the server's message is
                                            // shown as a warning.
                                            remove(helper.getLayoutPosition());
                                        } else {
                                            ToastUtil.warning(getContext(), response.getMessage());
                                        }
                                    }
                                });
                            }
                        }).show(mActivity.getSupportFragmentManager(), "delete");
            }
        });
    }


}
