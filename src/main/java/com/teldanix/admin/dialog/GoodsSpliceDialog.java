/*
 * Splits a scheduling's goods quantity into several parts. The user enters a split count n, and
 * the quantity is divided into n+1 parts: each part gets quantity/(n+1) and the last part also
 * takes the remainder. As the user types, a live preview shows the part sizes. Confirm repeats the
 * checks, sends the sizes comma-separated through spliceGoods, and on success closes the dialog
 * and refreshes the activity. setScheduling and setActivity must be called before showing, because
 * onInitView reads the scheduling and every toast and request goes through the activity.
 */
package com.teldanix.admin.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.SpliceGoodsReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

/**
 * goods splice
 */
public class GoodsSpliceDialog extends BaseDialog implements View.OnClickListener, TextWatcher {

    private OpenScheduling mScheduling;
    private EditText mNumber;
    private TextView mIndexRemark;

    /**
     * Host activity, used for toasts, the loading indicator, result handling and the refresh after
     * a successful split.
     */
    private BaseActivity mActivity;

    @Override
    public void onInitView() {
        super.onInitView();
        TextView textTitle = findViewById(R.id.title);
        // The title shows the goods name followed by the total quantity.
        textTitle.setText(mScheduling.getGoodsName() + "(" + mScheduling.getQuantity() + "件)");
        mNumber = findViewById(R.id.number);
        mNumber.addTextChangedListener(this);
        mIndexRemark = findViewById(R.id.index_remark);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                String number = mNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    ToastUtil.error(mActivity, mNumber.getHint());
                    return;
                }

                int num = Integer.parseInt(number);
                if (num < 1) {
                    ToastUtil.info(mActivity, R.string.toast_splice_goods_number_min);
                    return;
                }

                int goodsNumber = Integer.parseInt(mScheduling.getQuantity());
                // Keeping n below the quantity makes n+1 at most the quantity, so every part gets
                // at least one item.
                if (num >= goodsNumber) {
                    ToastUtil.error(mActivity, R.string.toast_splice_goods_number);
                    return;
                }

                // The entered count is the number of cuts, so the parts are one more. For example,
                // a quantity of 10 with n = 2 gives 3 parts of 3 with remainder 1, sent as
                // "3,3,4".
                num += 1;
                int each = goodsNumber / num;
                int remainder = goodsNumber % num;
                StringBuilder builder = new StringBuilder();
                for (int x = 0; x < num; x++) {
                    if (x == (num - 1)) {
                        builder.append(each + remainder);
                    } else {
                        builder.append(each);
                    }
                    builder.append(",");
                }
                SpliceGoodsReq req = new SpliceGoodsReq();
                req.setId(mScheduling.getId());
                // Drops the trailing comma left by the loop.
                req.setIndex(builder.substring(0, builder.length() - 1));
                mActivity.showProgressLoading(false, false);
                Cheoa.getSession().spliceGoods(req, new OnResultDataListener() {
                    @Override
                    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
                        // The response goes to the activity's own handler first, then the dialog
                        // closes and refreshes on success or shows the server message as a warning
                        // on failure.
                        mActivity.onResult(requestWork, responseWork);
                        if (responseWork.isSuccess()) {
                            dismiss();
                            mActivity.doPullRefreshing(0L);
                        } else {
                            ToastUtil.warning(mActivity, responseWork.getMessage());
                        }
                    }
                });
                break;
        }
    }

    public void setScheduling(OpenScheduling scheduling) {
        this.mScheduling = scheduling;
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Uses the same checks and division as confirm, but hides the preview instead of showing a
     * toast. For example, a quantity of 10 and input 2 give the prefix followed by 3件/3件/4件, with
     * the last slash removed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String number = s.toString();
        if(TextUtils.isEmpty(number)){
            mIndexRemark.setVisibility(View.GONE);
            return;
        }
        int num = Integer.parseInt(number);
        if (num < 1) {
            mIndexRemark.setVisibility(View.GONE);
            return;
        }

        int goodsNumber = Integer.parseInt(mScheduling.getQuantity());
        if (num >= goodsNumber) {
            mIndexRemark.setVisibility(View.GONE);
            return;
        }

        num += 1;
        int each = goodsNumber / num;
        int remainder = goodsNumber % num;
        String text = mActivity.getString(R.string.text_goods_splice_remark);
        StringBuilder builder = new StringBuilder(text);
        for (int x = 0; x < num; x++) {
            if (x == (num - 1)) {
                builder.append(each + remainder);
            } else {
                builder.append(each);
            }
            builder.append("件");
            builder.append("/");
        }
        String remark = builder.substring(0, builder.length() - 1);
        // The prefix text is passed to the highlight helper together with a grey color.
        mIndexRemark.setText(StringUtils.getTextHighlight(remark, text, ContextCompat.getColor(mActivity, R.color.color_999999)));
        mIndexRemark.setVisibility(View.VISIBLE);
    }
}
