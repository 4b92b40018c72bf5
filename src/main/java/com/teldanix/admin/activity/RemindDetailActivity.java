/*
 * Shows one reminder, fetched by an id passed in the intent, and offers edit, complete and delete
 * actions from a popup menu on the title bar. onResult fills the views, decodes the date-option
 * bit flags, picks the menu resource and drops the cached menu so the next tap rebuilds it. Edit
 * opens RemindAddActivity; a ReloadCode result triggers a fresh fetch and is passed on to the
 * caller. A completed reminder is fetched again, and a successful delete closes the screen with
 * ReloadCode.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetRemindFromIdReq;
import com.work.api.open.model.GetRemindFromIdResp;
import com.work.api.open.model.RemindDoneReq;
import com.work.api.open.model.RemoveRemindReq;
import com.work.api.open.model.client.OpenRemind;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

/**
 * 保养详情
 */
public class RemindDetailActivity extends BaseActivity {
    /**
     * Null until the first successful fetch; menu actions refuse to run while it is null.
     */
    private OpenRemind mOpenRemind;
    private TextView mType, mContent, mNextDate, mPeriod, mPlateNo, mPlateNoLabel, mDateConfig;
    private TextView mTotalTravel, mMileage, mIntervalMileage;
    private TextView mSmsGroup, mRemark;
    /**
     * Menu resource chosen by onResult after each fetch; R.menu.remind is used until then.
     */
    private int mMenuResId = R.menu.remind;
    /**
     * Built on the first title-bar tap and reset after each fetch, so it always reflects the
     * current mMenuResId and reminder.
     */
    private PopMenuHelper mMenu;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mType = findViewById(R.id.type);
        mContent = findViewById(R.id.content);
        mNextDate = findViewById(R.id.next_date);
        mPeriod = findViewById(R.id.period);
        mPlateNo = findViewById(R.id.plate_no);
        mPlateNoLabel = findViewById(R.id.plate_no_label);

        mDateConfig = findViewById(R.id.date_config);

        mTotalTravel = findViewById(R.id.total_travel);
        mMileage = findViewById(R.id.mileage);
        mIntervalMileage = findViewById(R.id.interval_mileage);

        mSmsGroup = findViewById(R.id.sms_group);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    @Override
    public View onCustomTitleRight(TextView titleRight) {
        ImageView imageView = new ImageView(this);
        // 15dp left padding and 10dp top and bottom padding enlarge the tap area of the icon.
        imageView.setPadding(SizeUtils.dp2px(this, 15f), SizeUtils.dp2px(this, 10f), 0, SizeUtils.dp2px(this, 10f));
        imageView.setImageResource(R.mipmap.nav_caozuo_more);
        return imageView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        if (mMenu == null) {
            mMenu = new PopMenuHelper(mMenuResId, view, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // A tap before the data has loaded, or after a failed load, only shows an
                    // error.
                    if (mOpenRemind == null) {
                        ToastUtil.error(RemindDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }
                    // The id is captured when the item is clicked; delete uses this copy, while
                    // complete reads mOpenRemind again when the confirm button is pressed.
                    final String id = mOpenRemind.getId();
                    switch (menuItem.getItemId()) {
                        case R.id.editor:
                            // Request code 0 is never checked; onActivityResult reacts only to the
                            // result code.
                            startActivityForResult(new Intent(RemindDetailActivity.this, RemindAddActivity.class)
                                    .putExtra(RemindAddActivity.class.getSimpleName(), id), 0);
                            break;
                        case R.id.complete:
                            new ConfirmDialog().setContent(R.string.text_remind_complete_dialog)
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            showProgressLoading();
                                            RemindDoneReq req = new RemindDoneReq();
                                            req.setIds(mOpenRemind.getId());
                                            Cheoa.getSession().remindDone(req, RemindDetailActivity.this);
                                        }
                                    }).show(getSupportFragmentManager(), "complete");
                            break;
                        case R.id.delete:
                            new ConfirmDialog().setContent(R.string.text_delete_remind)
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            RemoveRemindReq req = new RemoveRemindReq();
                                            req.setIds(id);
                                            showProgressLoading(false, false);
                                            Cheoa.getSession().removeRemind(req, RemindDetailActivity.this);
                                        }
                                    }).show(getSupportFragmentManager(), "delete");
                            break;
                    }
                    // Returns false for every item, whether or not the action ran.
                    return false;
                }
            });
        }
        mMenu.showMenu(this);
    }

    private void requestData() {
        showProgressLoading();
        GetRemindFromIdReq req = new GetRemindFromIdReq();
        // The id is read from the extra keyed by this class's simple name; the same method is
        // reused for each refresh.
        req.setId(getIntent().getStringExtra(RemindDetailActivity.class.getSimpleName()));
        Cheoa.getSession().getRemindFromId(req, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReloadCode from the edit screen is passed on to this screen's caller, and the reminder
        // is fetched again.
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The fetch is recognised by its response type; remove and complete are recognised by
            // their request type.
            if (response instanceof GetRemindFromIdResp) {
                mOpenRemind = ((GetRemindFromIdResp) response).getData();
                mType.setText(mOpenRemind.getType() == 1 ? R.string.text_remind_type_1 : R.string.text_remind_type_2);
                mContent.setText(mOpenRemind.getContent());
                // An empty driver id means the reminder targets a vehicle, so the plate-number
                // label is used.
                if (TextUtils.isEmpty(mOpenRemind.getDriverId())) { // 车牌号
                    mPlateNo.setText(mOpenRemind.getPlateNo());
                    mPlateNoLabel.setText(R.string.label_plate_no);
                } else {    // 驾驶员
                    mPlateNoLabel.setText(R.string.label_driver);
                    mPlateNo.setText(mOpenRemind.getDriverName());
                }
                if (mOpenRemind.getType() == 1) {
                    mNextDate.setText(mOpenRemind.getNextDate());
                    mPeriod.setText(mOpenRemind.getPeriod());
                    int config = mOpenRemind.getDateConfig();
                    String[] configs = getResources().getStringArray(R.array.date_config);
                    StringBuilder builder = new StringBuilder();
                    // Each bit picks one label from date_config: 1 the first, 2 the second, up to
                    // 32 the sixth. For example, config 5 (1 + 4) lists the first and third
                    // labels, each followed by a full-width semicolon.
                    if ((config & 1) > 0) {
                        builder.append(configs[0]).append("；");
                    }
                    if ((config & 2) > 0) {
                        builder.append(configs[1]).append("；");
                    }
                    if ((config & 4) > 0) {
                        builder.append(configs[2]).append("；");
                    }
                    if ((config & 8) > 0) {
                        builder.append(configs[3]).append("；");
                    }
                    if ((config & 16) > 0) {
                        builder.append(configs[4]).append("；");
                    }
                    if ((config & 32) > 0) {
                        builder.append(configs[5]).append("；");
                    }
                    mDateConfig.setText(builder);
                    // 下次日期超过30天时使用detail菜单
                    if (DateUtil.formatDayNumber(mOpenRemind.getNextDate()) > 30) {
                        mMenuResId = R.menu.detail;
                    } else {
                        mMenuResId = R.menu.remind;
                    }
                } else {
                    // Mileage reminders swap the date rows out for the mileage rows.
                    findViewById(R.id.next_date_layout).setVisibility(View.GONE);
                    findViewById(R.id.period_layout).setVisibility(View.GONE);
                    findViewById(R.id.date_config_layout).setVisibility(View.GONE);

                    findViewById(R.id.total_travel_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.mileage_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.interval_mileage_layout).setVisibility(View.VISIBLE);
                    mTotalTravel.setText(String.valueOf(mOpenRemind.getTotalTravel()));
                    mMileage.setText(String.valueOf(mOpenRemind.getMileage()));
                    mIntervalMileage.setText(String.valueOf(mOpenRemind.getIntervalMileage()));
                    // Picks the menu by comparing remaining mileage with total travel: for
                    // example, mileage 500 with total travel 1000 gives R.menu.remind, and mileage
                    // 1000 with total travel 1000 gives R.menu.detail.
                    if (mOpenRemind.getMileage() < mOpenRemind.getTotalTravel()){
                        mMenuResId = R.menu.remind;
                    }else{
                        mMenuResId = R.menu.detail;
                    }
                }

                mSmsGroup.setText(mOpenRemind.getNeedSms() == 1 ? R.string.text_remind_yes : R.string.text_remind_no);
                mRemark.setText(mOpenRemind.getRemark());

                // Drops the cached menu so the next tap builds it with the new resource and the
                // fresh reminder id.
                mMenu = null;
            } else if (request instanceof RemoveRemindReq) {
                // After a delete, the caller is told to reload and this screen closes.
                setResult(Constants.ReloadCode);
                finish();
            } else if (request instanceof RemindDoneReq) {
                // After completion, the caller is told to reload and the reminder is fetched again
                // so the views and menu choice update.
                setResult(Constants.ReloadCode);
                requestData();
            }
        } else {
            // Any failed request shows the server's message as a warning.
            ToastUtil.warning(this, response.getMessage());
        }
    }

}
