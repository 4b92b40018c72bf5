/*
 * A base screen for report lists. It builds a refresh recycler view into the container, puts a
 * header supplied by the subclass above the adapter rows, and fades a floating action bar in as
 * the list scrolls. The header carries a start date, an end date and a report-type field, filled
 * at first with the first of the current month and today. Picking a date range in CalendarDialog
 * or an entry in ExpenseReportDialog clears the adapter, shows the loading indicator and calls
 * requestData again. Subclasses supply the adapter, header and menu entries, and read the
 * getStartDate, getEndDate and getReportType values inside requestData.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.dialog.ExpenseReportDialog;
import com.teldanix.admin.inter.OnMenuParamCallbackListener;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.Calendar;
import java.util.List;

public abstract class FloatToolbarActivity<T extends BaseQuickAdapter> extends BaseActivity implements View.OnClickListener,
        OnMenuParamCallbackListener {

    /**
     * These are null when the header view has no s_date or e_date view, because loadHeaderView
     * just looks them up.
     */
    protected TextView mStartDate, mEndDate;
    private TextView mReportType;
    private TextView mTitle;

    private CalendarDialog mCalendar;
    /**
     * This stays null when getMenuParam returns null, so the report_type click does nothing in
     * that case.
     */
    private ExpenseReportDialog mExpenseReport;

    private T mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        FrameLayout frameLayout = findViewById(R.id.container);
        // The view goes in at index 0 so the FrameLayout draws it first, beneath the other
        // children of the container such as the action bar.
        View view = createRefreshRecyclerView();
        frameLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // onAdapter is called once, here. The adapter must exist before the header is attached and
        // before resetAdapter or getAdapter are used.
        mAdapter = onAdapter();

        View headerView = onHeaderView();
        // The header's fields are bound and given their default dates before the header joins the
        // adapter.
        loadHeaderView(headerView);
        mAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);

        final LinearLayout actionBarLayout = findViewById(R.id.action_bar_layout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // The alpha is the scrolled distance in pixels. For example, position 0 with
                    // its top at -100 gives 0*h+100 = 100. Position 1 with height 300 and top -20
                    // gives 320, which is capped to 255. With the list at rest at the top, the
                    // value is 0 and the bar is clear.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    View firstView = layoutManager.findViewByPosition(position);
                    if (firstView != null) {
                        // Fade the action bar in with the scrolled distance, capped at fully opaque
                        int alpha = Math.min(position * firstView.getHeight() - firstView.getTop(), 255);
                        // mutate lets the alpha change apply only to this background drawable, not
                        // to other views that share the same drawable state.
                        actionBarLayout.getBackground().mutate().setAlpha(alpha);
                    }
                }
            }
        });

        mTitle = findViewById(R.id.title);
        MaterialMenuView materialMenuView = findViewById(R.id.back);
        // The back arrow and right_title both go to onClick, which dispatches on the view id.
        materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);
        materialMenuView.setOnClickListener(this);
        findViewById(R.id.right_title).setOnClickListener(this);
    }

    protected abstract View onHeaderView();

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The report-type dialog is built only when the subclass supplies menu entries.
        if (getMenuParam() != null) {
            mExpenseReport = new ExpenseReportDialog();
            mExpenseReport.setMenu(getMenuParam());
            mExpenseReport.setMenuParamCallback(this);
        }
        // The first load runs right after setup, with the default dates from loadHeaderView.
        showProgressLoading();
        requestData();
        setMore(false);
    }

    /**
     * The default does nothing. Subclasses override it to fetch rows. It is called at init, after
     * a valid date range is picked and after a menu entry is chosen.
     */
    protected void requestData() {

    }

    @Override
    public int onCustomContentId() {
        return R.layout.activity_float_tool_bar;
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * This returns early when the header lacks either date view, so report_type and date_layout
     * then get no click listener.
     */
    private void loadHeaderView(View view) {
        mEndDate = view.findViewById(R.id.e_date);
        mStartDate = view.findViewById(R.id.s_date);
        if (mEndDate == null || mStartDate == null) {
            return;
        }
        mReportType = view.findViewById(R.id.report_type);
        mReportType.setOnClickListener(this);
        view.findViewById(R.id.date_layout).setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        String m;
        // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded to two digits,
        // so March 5 gives m = "03" and d = "05".
        int month = calendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            m = "0" + month;
        } else {
            m = String.valueOf(month);
        }
        String d, day = String.valueOf(calendar.get(Calendar.DATE));
        if (day.length() > 1) {
            d = day;
        } else {
            d = "0" + day;
        }

        // The start date always uses day "01" of the current month and year. The end date uses
        // today.
        String date = getResources().getString(R.string.text_expense_report_date, y, m, "01");
        mStartDate.setText(date);

        date = getResources().getString(R.string.text_expense_report_date, y, m, d);
        mEndDate.setText(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_title:
                onRightClickListener(v);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.report_type:
                if (mExpenseReport != null) {
                    mExpenseReport.show(getSupportFragmentManager(), "report");
                }
                break;
            case R.id.date_layout:
                // The calendar dialog and its listener are created once, on the first tap, and
                // reused on later taps.
                if (mCalendar == null) {
                    mCalendar = CalendarDialog.newInstance(this);
                    mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {

                        @Override
                        public void onSelectRangeDate(String start, String end) {
                            super.onSelectRangeDate(start, end);
                            // Both ends of the range are required. If either is empty, a toast is
                            // shown and the dialog stays open for another pick.
                            if (TextUtils.isEmpty(start)) {
                                ToastUtil.error(FloatToolbarActivity.this, R.string.toast_select_s_date_empty);
                                return;
                            }

                            if (TextUtils.isEmpty(end)) {
                                ToastUtil.error(FloatToolbarActivity.this, R.string.toast_select_e_date_empty);
                                return;
                            }
                            // The old rows are cleared and the dialog is closed before the new
                            // dates are shown and fetched.
                            resetAdapter();
                            mCalendar.dismiss();
                            mStartDate.setText(start);
                            mEndDate.setText(end);
                            showProgressLoading();
                            requestData();
                        }
                    });
                }
                mCalendar.show(getSupportFragmentManager(), "calendar");
                break;
        }
    }

    @Override
    public void onMenuClick(MenuParam menuParam) {
        mExpenseReport.dismiss();
        mReportType.setText(menuParam.getTitle());
        showProgressLoading();
        resetAdapter();
        requestData();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
    }

    /**
     * The title goes into the floating bar's own title view, since the standard title bar is
     * turned off by isShowTitleBar.
     */
    @Override
    public void setTitleName(int id) {
        mTitle.setText(id);
    }

    protected void resetAdapter() {
        mAdapter.clear();
    }

    protected String getStartDate() {
        return mStartDate.getText().toString();
    }

    protected String getEndDate() {
        return mEndDate.getText().toString();
    }

    /**
     * The value comes from the report dialog's current selection.
     */
    protected String getReportType() {
        return mExpenseReport.value();
    }

    protected abstract T onAdapter();

    public T getAdapter() {
        return mAdapter;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open calendar dialog first. Only a second press leaves the screen.
        if (mCalendar != null && mCalendar.isShow()) {
            mCalendar.dismiss();
            return;
        }
        super.onBackPressed();
    }

    protected abstract List<MenuParam> getMenuParam();

}
