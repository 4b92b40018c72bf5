/*
 * Lists scheduling tasks for one selected day, under a header with a day tab strip, a status
 * filter, a search field and a task count. Selecting a tab, changing the radio-group view type,
 * picking a status, pulling to refresh or returning from a child screen all funnel into restData.
 * restData clears the list and calls requestData, which sends a list request for the current
 * adapter item type plus a count request, both keyed by getYmd. The selected tab's tag is the
 * shared date state, so getYmd reads it. onResult drops list responses whose day is no longer
 * selected, because rapid tab switches can return out of order.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingTaskAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.ExpenseReportDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.model.MenuParam;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.listener.ILoadingLayout;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CountSchedulingReq;
import com.work.api.open.model.CountSchedulingResp;
import com.work.api.open.model.GetSharePathResp;
import com.work.api.open.model.ListSchedulingReq;
import com.work.api.open.model.ListSchedulingResp;
import com.work.api.open.model.SetGrabingReq;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenShare;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchedulingTaskActivity extends BaseActivity implements View.OnClickListener
        , TabLayout.OnTabSelectedListener
        , RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Holds five day tabs; each custom view's tag carries that day's date string, and getYmd reads
     * it.
     */
    private TabLayout mTabLayout;
    /**
     * Status filter dialog; its current value() is sent as the status on both the list and count
     * requests.
     */
    protected ExpenseReportDialog mSelectStatusDialog;
    private TextView mStatusValue;
    protected EditText mSearch;
    private TextView mCount;
    protected RadioGroup mSchedulingType;
    protected SchedulingTaskAdapter mAdapter;
    protected PopMenuHelper mMenu;
    protected ImageView mRightView;
    protected View mTaskCountLayout;
    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK minus one.
     */
    private String[] mWeeks;
    // 选择日期
    private CalendarDialog mSelectCalendar;
    /**
     * The moment onInitValue ran; used as "today" when labelling tabs and as the calendar dialog's
     * move calendar. It is not refreshed afterwards.
     */
    private Calendar mCalendar;
    private LinearLayout mSearchLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // The refresh list is placed at index 0 of the container and laid out above the radio
        // group, so the radio group stays visible under the list.
        mSchedulingType = findViewById(R.id.scheduling_type_layout);
        RelativeLayout container = findViewById(R.id.container);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.scheduling_type_layout);

        View vPull = createRefreshRecyclerView();
        container.addView(vPull, 0, layoutParams);

        // 头部view
        View headView = LayoutInflater.from(this).inflate(R.layout.header_scheduling_task, container, false);
        mTaskCountLayout = headView.findViewById(R.id.task_count_layout);
        mSearchLayout = headView.findViewById(R.id.search_layout);
        mTabLayout = headView.findViewById(R.id.tab_layout);
        mStatusValue = headView.findViewById(R.id.scheduling_status_value);
        mCount = headView.findViewById(R.id.task_count);

        headView.findViewById(R.id.select_date).setOnClickListener(this);

        mSearch = headView.findViewById(R.id.search);
        // Outside search mode the field can't take focus and acts as a button that opens the
        // search screen in onClick; subclasses returning true from isSearch keep it editable.
        if(!isSearch()) {
            mSearch.setOnClickListener(this);
            mSearch.setFocusable(false);
        }

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SchedulingTaskAdapter(this, null);
        // The header is part of the adapter, so it scrolls with the list and survives clear and
        // setNewData.
        mAdapter.addHeaderView(headView);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSchedulingType.setOnCheckedChangeListener(this);
        mStatusValue.setOnClickListener(this);
        mCalendar = Calendar.getInstance();
        mWeeks = getResources().getStringArray(R.array.week_tab);
        // Shows a count of 0 until the first count response arrives.
        onSetCount(0);

        List<MenuParam> menuParams = getMenuParams();

        mSelectStatusDialog = new ExpenseReportDialog()
                .setMenu(menuParams)
                .setTitle(R.string.label_select_scheduling_status);

        // Picking a status updates the label and reloads with the new dialog value.
        mSelectStatusDialog.setMenuParamCallback(param -> {
            mSelectStatusDialog.dismiss();
            setStatus();
            restData();
        });

        // Builds the tabs around now; the delayed select of the second tab triggers the first
        // load.
        onSetTabDate(Calendar.getInstance());
    }

    private void setStatus(){
        // Copies the dialog's selected title into the status field and logs an activity entry with
        // that text.
        mStatusValue.setText(mSelectStatusDialog.menuParam().getTitle());
        Cheoa.getSession().activityLog("排班",mStatusValue.getText().toString());
    }

    protected List<MenuParam> getMenuParams(){
        // Value strings are passed through unchanged as the request status; order is display
        // order.
        List<MenuParam> menuParams = new ArrayList<>();
        menuParams.add(new MenuParam(R.string.label_scheduling_status_127, "127"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_1, "1"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_2, "2"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_4, "4"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_8, "8"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_32, "32"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_16, "16"));
        menuParams.add(new MenuParam(R.string.label_scheduling_status_64, "64"));
        return menuParams;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        restData();
    }

    @Override
    public void onPullDownToRefreshing(float percent, ILoadingLayout.State state) {
        super.onPullDownToRefreshing(percent, state);
        // Maps drag progress to 0–255, capped at 255. The background then fades as the user pulls:
        // at percent 0.5, max is 127 and alpha becomes 128. While refreshing it is 0, fully
        // transparent.
        int max = (int) (255*percent);
        if(max > 255){
            max = 255;
        }
        int alpha;
        if(state == ILoadingLayout.State.REFRESHING){
            alpha = 255;
        } else {
            alpha = max;
        }
        alpha = 255 - alpha ;
        // mutate() gives this view its own drawable state, so the alpha change doesn't spread to
        // other views sharing the same background.
        mSearchLayout.getBackground().mutate().setAlpha(alpha);
    }

    @Override
    public View onCustomTitleRight(TextView rightName) {
        View view = LayoutInflater.from(this).inflate(R.layout.add_more_view, null);
        mRightView = view.findViewById(R.id.right_add);
        mRightView.setOnClickListener(v -> {
            // Request code 0; a ReloadCode result from the add screen comes back through
            // onActivityResult.
            startActivityForResult(new Intent(this, SchedulingTaskAddActivity.class), 0);
        });

        ImageView rightMore = view.findViewById(R.id.right_more);
        rightMore.setOnClickListener(v -> {
            // The popup is built on first tap and reused afterwards. It is anchored to the add
            // button, and only the order_no item opens a web page and logs an entry; returning
            // false leaves the click unconsumed.
            if(mMenu == null){
                mMenu = new PopMenuHelper(R.menu.car_hailing, mRightView, item -> {
                    if(item.getItemId() == R.id.order_no){
                        WebHighActivity.startWebView(this,
                                "https://h5.example/#/scheduling/car-hailing/car-hailing");
                        Cheoa.getSession().activityLog("普通排班","网约车订单");
                    }
                    return false;
                });
            }
            mMenu.showMenu(this);
        });
        return view;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
    }

    protected void requestData() {
        // Only the task, driver and vehicle item types send a list request. For the cargo, goods
        // and order types no list is requested here, though the count is still refreshed.
        switch (mAdapter.getSchedulingItemType()) {
            case SchedulingTaskAdapter.SCHEDULING_TYPE:
                Cheoa.getSession().listScheduling(newScheduling(), this);
                break;
            case SchedulingTaskAdapter.SCHEDULING_DRIVER_TYPE:
                // 司机排序
                Cheoa.getSession().listSchedulingByDriver(newScheduling(), this);
                break;
            case SchedulingTaskAdapter.SCHEDULING_VEHICLE_TYPE:
                // 车辆排序
                Cheoa.getSession().listSchedulingByVehicle(newScheduling(), this);
                break;

        }
        requestCount();
    }

    protected void requestCount(){
        CountSchedulingReq req = new CountSchedulingReq();
        req.setDate(getYmd());
        req.setSchedulingStatus(mSelectStatusDialog.value());
        Cheoa.getSession().countScheduling(req,this);
    }

    /**
     * Both dates are set to the selected tab's day, so the request covers a single day; onResult
     * later compares fromDate against the current selection.
     */
    protected ListSchedulingReq newScheduling() {
        ListSchedulingReq req = new ListSchedulingReq();
        req.setOffset(0);
        req.setLength(-1);
        String ymd = getYmd();
        req.setFromDate(ymd);
        req.setToDate(ymd);
        req.setSchedulingStatus(mSelectStatusDialog.value());
        return req;
    }
    private void onSetCount(int count){
        String format = getString(R.string.text_scheduling_task_count,count);
        // Highlights the numeric part of the formatted text in the accent colour.
        mCount.setText(StringUtils.getTextHighlight(format, String.valueOf(count), ContextCompat.getColor(this, R.color.color_2da0f0)));
    }

    /**
     * Mutates the passed calendar, leaving it three days later than given. The strip is the day
     * before plus the given day and the next three, e.g. picking the 10th gives tabs 9–13.
     */
    private void onSetTabDate(Calendar date){
        // The listener is removed while tabs are rebuilt, so removing and adding them doesn't fire
        // a reload per tab.
        mTabLayout.removeOnTabSelectedListener(this);
        mTabLayout.removeAllTabs();
        date.add(Calendar.DAY_OF_MONTH, -1);
        mTabLayout.addTab(onCreateTab(date));
        date.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(date));
        date.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(date));
        date.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(date));
        date.add(Calendar.DAY_OF_MONTH, 1);
        mTabLayout.addTab(onCreateTab(date));
        // Posted so it runs after the rebuild. TabLayout selects the first tab added, so re-adding
        // the listener and then selecting index 1 (the given day) fires exactly one onTabSelected
        // and so one restData.
        mTabLayout.post(() -> {
            TabLayout.Tab tab = mTabLayout.getTabAt(1);
            if(tab != null) {
                mTabLayout.addOnTabSelectedListener(this);
                tab.select();
            }
        });
    }

    private TabLayout.Tab onCreateTab(Calendar date){
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_date);
        View customView = tab.getCustomView();
        if(customView != null) {
            TextView tabWeek = customView.findViewById(R.id.tab_week);
            TextView tabDay = customView.findViewById(R.id.tab_day);
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int day = date.get(Calendar.DAY_OF_MONTH);
            // A tab matches today only if year, month and day all equal mCalendar's.
            if (mCalendar.get(Calendar.YEAR) == year && mCalendar.get(Calendar.MONTH) == month && mCalendar.get(Calendar.DAY_OF_MONTH) == day) {
                tabWeek.setText(R.string.today);
            } else {
                int week = date.get(Calendar.DAY_OF_WEEK);
                tabWeek.setText(mWeeks[week - 1]);
            }
            // Calendar months are zero-based, so January (0) becomes "01" on the label and 1 in
            // the tag.
            int m = month + 1;
            tabDay.setText(getString(R.string.text_mm_dd, m < 10 ? "0" + m : String.valueOf(m), day < 10 ? "0" + day : String.valueOf(day)));
            customView.setTag(DateUtil.getYYYMMDDForStr(year, m, day));
        }
        return tab;
    }

    /**
     * Returns null when no tab is selected or the tab has no custom view, e.g. while tabs are
     * being rebuilt.
     */
    protected String getYmd(){
        String date = null;
        TabLayout.Tab tab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if(tab != null && tab.getCustomView() != null){
            date = (String) tab.getCustomView().getTag();
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheduling_status_value:
                mSelectStatusDialog.show(getSupportFragmentManager(), "status");
                break;
            case R.id.select_date:
                if (mSelectCalendar == null) {
                    // Created once and reused. Its listener rebuilds the tab strip around the
                    // picked day, which reloads through the posted tab selection.
                    mSelectCalendar = CalendarDialog.newInstance(this, false).setMoveCalendar(mCalendar);
                    mSelectCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener(){
                        @Override
                        public void onSelectDate(int year, int month, int dayOfMonth) {
                            super.onSelectDate(year, month, dayOfMonth);
                            mSelectCalendar.dismiss();
                            Calendar date = Calendar.getInstance();
                            date.set(year, month, dayOfMonth);
                            onSetTabDate(date);
                        }
                    });
                }
                // Preselects the currently shown day in the dialog, parsed back from the tab tag.
                String ymd = getYmd();
                Calendar selectDay = Calendar.getInstance();
                selectDay.setTimeInMillis(DateUtil.getLongTime(ymd));
                mSelectCalendar.setSelectDay(selectDay);
                mSelectCalendar.show(getSupportFragmentManager(), "calendar");
                break;
            case R.id.search:
                startActivity(new Intent(this, SchedulingTaskSearchActivity.class).putExtra("SchedulingTaskSearchActivity", getYmd()));
                Cheoa.getSession().activityLog("普通排班","搜索");
                break;
        }
    }

    protected void restData(){
        // 刷新
        mAdapter.clear();
        // The progress overlay is skipped whenever the search field holds text.
        if(TextUtils.isEmpty(mSearch.getText().toString())) {
            showProgressLoading(false, false);
        }
        requestData();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        restData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.scheduling_task:
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_TYPE);
                Cheoa.getSession().activityLog("普通排班","任务排序");
                break;
            case R.id.scheduling_driver:
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_DRIVER_TYPE);
                Cheoa.getSession().activityLog("普通排班","司机排序");
                break;
            case R.id.scheduling_vehicle:
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_VEHICLE_TYPE);
                Cheoa.getSession().activityLog("普通排班","车辆排序");
                break;

            // The three cargo views also change the search hint, reload the status menu and
            // rewrite the status label from the dialog's current selection.
            case R.id.scheduling_cargo:
                mSearch.setHint(R.string.hint_search_cargo_task);
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_CARGO);
                // 货运排序
                mSelectStatusDialog.resetData(getMenuParams());
                setStatus();
                break;
            case R.id.scheduling_goods:
                mSearch.setHint(R.string.hint_search_cargo_goods);
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_CARGO_GOODS);
                // 货运排序
                mSelectStatusDialog.resetData(getMenuParams());
                setStatus();
                break;
            case R.id.scheduling_order:
                mSearch.setHint(R.string.hint_search_cargo_order);
                mAdapter.setSchedulingItemType(SchedulingTaskAdapter.SCHEDULING_CARGO_ORDER);
                // 货运排序
                mSelectStatusDialog.resetData(getMenuParams());
                setStatus();
                break;
        }
        // Every radio change reloads, including the task, driver and vehicle cases that only
        // switch item type.
        restData();
    }

    /**
     * Replaces the whole list at once; setMore(false) follows every replacement.
     */
    private void setData(List<OpenScheduling> list){
        mAdapter.setNewData(list);
        setMore(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
          // Results other than ReloadCode are ignored. A returned day rebuilds the tabs around it,
          // which reloads. Null data reloads the current day. Non-null data with an empty day does
          // nothing.
          if(resultCode == Constants.ReloadCode) {
            if(data != null) {
                String day = data.getStringExtra("SchedulingTaskAddActivity");
                if(!TextUtils.isEmpty(day)) {
                    Calendar date = Calendar.getInstance();
                    date.setTimeInMillis(DateUtil.getLongTime(day));
                    onSetTabDate(date);
                }
            } else {

                restData();
            }
          }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenScheduling item = mAdapter.getItem(position);
        // Only the plain task view opens a detail screen, with the item id; the driver, vehicle
        // and cargo views ignore taps.
        if(item != null && mAdapter.getSchedulingItemType() == SchedulingTaskAdapter.SCHEDULING_TYPE){
            startActivityForResult( new Intent(this, SchedulingTaskDetailActivity.class).putExtra("SchedulingTaskDetailActivity", item.getId()), 0);
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if(response.isSuccess()){
            if(response instanceof ListSchedulingResp){
                String fromDate = ((ListSchedulingReq) request).getFromDate();
                // A list response for a day that is no longer selected is dropped. Its data is
                // never shown, and the adapter's date stays as before.
                if(fromDate.equals(getYmd())){
                    setData(((ListSchedulingResp) response).getData());
                    mAdapter.setDate(fromDate);
                }
            }else if (request instanceof SetGrabingReq || request instanceof UpdateStatusReq) {
                // 只要成功就刷新
                restData();
            } else if(response instanceof CountSchedulingResp) {
                // The count response always updates the header, even if the day changed after it
                // was requested.
                onSetCount(((CountSchedulingResp) response).getData());
            } else if(response instanceof GetSharePathResp) {
                OpenShare data = ((GetSharePathResp) response).getData();
                // Shares the returned path and title through the share factory.
                ShareWxFactory.getInstance(this).shareWxAppOrderDetail(data.getPath(), data.getTitle());
            }
        }else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // An open calendar dialog consumes the first back press.
        if(mSelectCalendar != null && mSelectCalendar.isShow()){
            mSelectCalendar.dismiss();
            return;
        }

        // Calls launcherNeedMainActivity before the default back handling finishes the screen.
        MainActivity.launcherNeedMainActivity(this);
        super.onBackPressed();
    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_schedulingtask;
    }

    protected boolean isSearch(){return false;}
}
