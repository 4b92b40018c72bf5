/*
 * Lists cargo scheduling for one day in one of three modes chosen by the adapter's item type:
 * cargo tasks (task type 2), goods, or order tasks (task type 1). requestData builds a
 * ListGoodsReq from the date, search text and status filter, and onResult either replaces or
 * appends the returned rows depending on mOffset. Search edits, tab changes, pull-down and
 * returning from the add screen all restart from offset 0, while pull-up advances the offset. In
 * goods mode the add menu can switch on a multi-select mode whose bottom bar hands the chosen
 * goods to the driver screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingTaskAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.model.MenuParam;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListGoodsReq;
import com.work.api.open.model.ListGoodsResp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SchedulingCargoActivity extends SchedulingTaskActivity implements TextWatcher {
    /**
     * Request code for the add screen, matched in onActivityResult so that only a reload from that
     * screen switches tabs.
     */
    private static final int CARGO_ADD_ORDER = 1;
    private View mBottomLayout;
    /**
     * Paging offset: 0 means the next response replaces the list, and anything higher appends;
     * pull-up raises it by 40 each time.
     */
    private int mOffset = 0;

    @Override
    public int onCustomContentId() {
        return R.layout.activity_schedulingcargo;
    }

    @Override
    protected boolean isSearch() {
        return true;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mBottomLayout = findViewById(R.id.bottom_menu);
        TextView cancel = findViewById(R.id.cancel);
        TextView confirm = findViewById(R.id.confirm);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Paging starts enabled, and onResult turns it off once a page comes back empty.
        setMore(true);
        mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_CARGO);
        // With this listener registered, each edit of the search box reloads from the first page
        // through afterTextChanged.
        mSearch.addTextChangedListener(this);
        mSearch.setHint(R.string.hint_search_cargo_task);
        mTaskCountLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCustomTitleRight(TextView view) {
        // Kept in mRightView so the popup menu can anchor to it.
        mRightView = new ImageView(this);
        mRightView.setImageResource(R.mipmap.nav_add);
        return mRightView;
    }

    @Override
    public void onRightClickListener(View view) {
        // The popup is built on the first tap only and reused after that.
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.cargo, mRightView, item -> {
                try {
                    // A failure to log the chosen menu title is swallowed so the menu action still
                    // runs.
                    Cheoa.getSession().activityLog("货运排班", item.getTitle().toString());
                } catch (Exception ignored) {
                }

                switch (item.getItemId()) {
                    case R.id.add:
                        // Selection mode is closed before opening the add screen so no stale
                        // bottom bar shows on return.
                        mBottomLayout.setVisibility(View.GONE);
                        mAdapter.setChecked(false);
                        startActivityForResult(new Intent(this, SchedulingCargoAddActivity.class), CARGO_ADD_ORDER);
                        break;
                    case R.id.driver:
                        // Driver assignment needs selectable goods, so selection mode only opens
                        // in goods mode; other modes show a one-button dialog instead.
                        if (mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_CARGO_GOODS) {
                            mAdapter.setChecked(true);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            ToastUtil.info(this, R.string.toast_goods_select);
                        } else {
                            new ConfirmDialog().setContent(R.string.text_goods_select).
                                    setConfirmTextResId(R.string.label_know).
                                    setHiddenCancel(true).
                                    show(getSupportFragmentManager(), "'goods_select'");
                        }
                        break;
                }
                // Returns false from the menu listener in every case.
                return false;
            });
        }
        mMenu.showMenu(this);
    }

    @Override
    protected void restData() {
        // The offset is cleared before the base reload so the first response replaces the list
        // rather than appending to it.
        mOffset = 0;
        super.restData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Same reset as restData, so a pull-down fetches page one again.
        mOffset = 0;
        super.onPullDownToRefresh(refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Moves the offset on after the base handler runs, then fetches the next page; for example
        // 0 becomes 40 and then 80 on successive pulls.
        mOffset += 40;
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Constants.ReloadCode) {
            if (requestCode == CARGO_ADD_ORDER) {
                // After a new order is added, switching to the order tab lets the tab change
                // reload the list; if item type is already 5, the base handler reloads instead.
                // The tab is checked as a tap does, so the group's listener runs once.
                if (mAdapter.getSchedulingItemType() != SchedulingTaskAdapter.SCHEDULING_CARGO_ORDER)
                    ((RadioButton) findViewById(R.id.scheduling_order)).setChecked(true);
                else
                    super.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The watcher is detached before the search text is cleared, so clearing it does not
        // trigger restData on its own.
        mSearch.removeTextChangedListener(this);
        mSearch.setText(null);
        KeyboardUtils.hideSoftInput(mSearch);
        // Re-attaching is posted to run later on the UI thread rather than at once.
        mSearch.post(() -> mSearch.addTextChangedListener(this));
        super.onCheckedChanged(radioGroup, checkedId);
    }

    @Override
    protected void requestData() {
        // A first-page load leaves selection mode, because the rows being replaced may include
        // selected ones.
        if (mOffset == 0) {
            mAdapter.setChecked(false);
            mBottomLayout.setVisibility(View.GONE);
        }
        ListGoodsReq reqWork = new ListGoodsReq();
        reqWork.setOffset(mOffset);
        // From and to use the same date, so each request covers a single day.
        String ymd = getYmd();
        reqWork.setFromDate(ymd);
        reqWork.setToDate(ymd);
        reqWork.setKeyword(mSearch.getText().toString().trim());

        // The status filter value is sent as the goods status in every mode and also as the task
        // status for the two task modes.
        String value = mSelectStatusDialog.value();
        reqWork.setGoodsStatus(value);
        // Cargo mode and the fallback order mode both call listGoodsTask and differ only in task
        // type (2 versus 1); goods mode calls listGoods.
        if (mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_CARGO) {
            reqWork.setTaskType(2);
            reqWork.setTaskStatus(value);
            Cheoa.getSession().listGoodsTask(reqWork, this);
        } else if (mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_CARGO_GOODS) {
            Cheoa.getSession().listGoods(reqWork, this);
        } else {
            reqWork.setTaskType(1);
            reqWork.setTaskStatus(value);
            Cheoa.getSession().listGoodsTask(reqWork, this);
        }
    }

    @Override
    protected List<MenuParam> getMenuParams() {
        List<MenuParam> params = new ArrayList<>();
        // The status options depend on the mode. The first entry in each list shares one label,
        // but its value is 127 in goods mode and 15 otherwise, which is the sum of the other seven
        // values (1 through 64) or of the other four (1 through 8).
        if (mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_CARGO_GOODS) {
            params.add(new MenuParam(R.string.label_scheduling_status_127, "127"));
            params.add(new MenuParam(R.string.label_scheduling_status_1, "1"));
            params.add(new MenuParam(R.string.label_scheduling_status_2, "2"));
            params.add(new MenuParam(R.string.label_scheduling_status_4, "4"));
            params.add(new MenuParam(R.string.label_scheduling_status_8, "8"));
            params.add(new MenuParam(R.string.label_scheduling_status_32, "32"));
            params.add(new MenuParam(R.string.label_scheduling_cargo_16, "16"));
            params.add(new MenuParam(R.string.label_scheduling_status_64, "64"));
        } else {
            params.add(new MenuParam(R.string.label_scheduling_status_127, "15"));
            params.add(new MenuParam(R.string.label_select_scheduling_cargo_1, "1"));
            params.add(new MenuParam(R.string.label_select_scheduling_cargo_2, "2"));
            params.add(new MenuParam(R.string.label_select_scheduling_cargo_4, "4"));
            params.add(new MenuParam(R.string.label_select_scheduling_cargo_8, "8"));
        }
        return params;
    }

    @Override
    public void onResult(RequestWork reqWork, ResponseWork resWork) throws Exception {
        // The base handler runs first and sees every response; the list handling below applies
        // only to successful ListGoodsResp results.
        super.onResult(reqWork, resWork);
        if (resWork.isSuccess()) {
            if (resWork instanceof ListGoodsResp) {
                ListGoodsResp resp = (ListGoodsResp) resWork;
                List<OpenScheduling> list = resp.getData();
                // On offset 0 the adapter gets fresh data, and on any later page the rows are
                // appended.
                if (mOffset == 0) {
                    mAdapter.setNewData(list);
                } else {
                    mAdapter.addData(list);
                }
                // An empty page turns load-more off, so pull-up stops asking for further pages.
                setMore((list.size() != 0));
            }
        } else {
            ToastUtil.warning(this, resWork.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                mBottomLayout.setVisibility(View.GONE);
                mAdapter.setChecked(false);
                break;
            case R.id.confirm:
                List<OpenScheduling> selectData = mAdapter.getSelectData();
                // Confirming with nothing selected only shows a toast and leaves selection mode
                // open so the user can still pick.
                if (selectData == null || selectData.size() == 0) {
                    ToastUtil.info(this, R.string.toast_goods_select);
                    return;
                }
                // After handing the selection to the driver screen, selection mode is closed.
                SchedulingCargoDriverActivity.launcherCargoDriver(this, selectData);
                mBottomLayout.setVisibility(View.GONE);
                mAdapter.setChecked(false);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        super.onItemClick(baseQuickAdapter, view, i);
        OpenScheduling work = mAdapter.getItem(i);
        if (work != null) {
            if (mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_CARGO_GOODS) {
                // While selection mode is on, a tap opens no detail screen.
                if (!mAdapter.isChecked()) {
                    Intent intent = new Intent(this, SchedulingCargoGoodsDetailActivity.class);
                    intent.putExtra("SchedulingCargoGoodsDetailActivity", work.getId());
                    startActivityForResult(intent, 0);
                }
            } else {
                // In both task modes a tap opens the goods list for that task's id.
                Intent intent = new Intent(this, SchedulingCargoGoodsListActivity.class);
                intent.putExtra("SchedulingCargoGoodsListActivity", work.getId());
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only a second press goes to the base handler.
        if (mAdapter.isChecked()) {
            mBottomLayout.setVisibility(View.GONE);
            mAdapter.setChecked(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every text change resets the offset and reloads, so each keystroke sends a new request.
        restData();
    }
}
