/*
 * Searches scheduling tasks by keyword within a date range and lists the matches. The range starts
 * as the single date passed in the intent extra keyed by this class's simple name, and the
 * calendar dialog can replace it. Typing, the IME search key, a new range and a reload result from
 * the detail screen all go through requestData, which clears the list and sends a fresh
 * listScheduling request. onResult shows only the reply to the newest request, and it re-runs the
 * search after a grab or status update succeeds.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.SchedulingTaskAdapter;
import com.teldanix.admin.dialog.CalendarDialog;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListSchedulingReq;
import com.work.api.open.model.ListSchedulingResp;
import com.work.api.open.model.SetGrabingReq;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.KeyboardUtils;
import com.work.util.ToastUtil;

public class SchedulingTaskSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemClickListener {
    private EditText mSearch;
    private TextView mStartDate;
    private TextView mEndDate;
    private SchedulingTaskAdapter mAdapter;
    /**
     * Created on the first tap of the date row and then reused, so its listener is registered only
     * once; onBackPressed also checks it.
     */
    private CalendarDialog mCalendar;
    // The latest search sent, whose reply alone is shown; null while the keyword is empty.
    private ListSchedulingReq mSearchReq;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearch = findViewById(R.id.search);
        mStartDate = findViewById(R.id.s_date);
        mEndDate = findViewById(R.id.e_date);
        findViewById(R.id.select_date_layout).setOnClickListener(this);
        LinearLayout container = findViewById(R.id.container);
        // The refreshable list is built in code and added to the layout's container, filling it in
        // both directions.
        View pullRefresh = createRefreshRecyclerView();
        container.addView(pullRefresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts with no data; rows appear only after a search reply.
        mAdapter = new SchedulingTaskAdapter(this, null);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearch.addTextChangedListener(this);
        mSearch.setOnEditorActionListener(this);
        // Both date fields start at the same passed date, so the first search covers a single day.
        String dateText = getIntent().getStringExtra(SchedulingTaskSearchActivity.class.getSimpleName());
        mStartDate.setText(dateText);
        mEndDate.setText(dateText);
        // Posting the focus request runs it after the view has been attached and laid out.
        mSearch.post(new Runnable() {
            @Override
            public void run() {
                mSearch.requestFocus();
            }
        });
    }

    @Override
    public boolean isPullDownLoad() {
        // Pull-down refresh is off, so searches start only from typing, the IME search key, the
        // calendar or a reload result.
        return false;
    }

    /**
     * Clears the list and forgets the previous request before anything else. An empty or
     * whitespace-only keyword therefore leaves an empty list and makes any pending reply stale.
     * Otherwise it sends the range and keyword with length -1, and the reply is shown as a single
     * page.
     */
    private void requestData(boolean isShowProgress) {
        this.mAdapter.clear();
        mSearchReq = null;
        String txt = mSearch.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        ListSchedulingReq request = new ListSchedulingReq();
        // Stored before sending so that onResult can compare the reply's request against it by
        // identity.
        mSearchReq = request;
        request.setFromDate(mStartDate.getText().toString());
        request.setToDate(mEndDate.getText().toString());
        request.setLength(-1);
        request.setKeyword(mSearch.getText().toString().trim());
        if (isShowProgress) {
            showProgressLoading(false, false);
        }
        // This activity is the callback, so the reply arrives in onResult.
        Cheoa.getSession().listScheduling(request, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_date_layout) {
            if (mCalendar == null) {
                mCalendar = CalendarDialog.newInstance(this);
                mCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                    @Override
                    public void onSelectRangeDate(String start, String end) {
                        super.onSelectRangeDate(start, end);
                        mStartDate.setText(start);
                        mEndDate.setText(end);
                        // A new range re-runs the current keyword with a progress dialog. With an
                        // empty keyword it only clears the list.
                        requestData(true);
                        KeyboardUtils.hideSoftInput(mSearch);
                        mCalendar.dismiss();
                    }
                });
            }
            mCalendar.show(getSupportFragmentManager(), "calendar");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every keystroke sends a request without a progress dialog, so typing stays smooth;
        // only the reply to the latest one is shown.
        requestData(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            requestData(true);
            KeyboardUtils.hideSoftInput(mSearch);
        }
        // Returning false lets the editor's default handling of the action still run.
        return false;
    }


    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListSchedulingResp) {
                // A late reply to an earlier keyword or range is dropped.
                if (request != mSearchReq) return;
                mAdapter.setNewData(((ListSchedulingResp) response).getData());
                // All results come in one reply, so load-more is turned off.
                setMore(false);
            } else if (request instanceof SetGrabingReq || request instanceof UpdateStatusReq) {
                // After a successful grab or status update, the list is fetched again so that rows
                // show the new state.
                requestData(true);
            }
        } else {
            // On failure, the server's message is shown as a warning toast.
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenScheduling data = mAdapter.getItem(position);
        if (data != null) {
            // Opens the detail screen with the task id. A ReloadCode result from that screen
            // starts a fresh search in onActivityResult.
            startActivityForResult(new Intent(this, SchedulingTaskDetailActivity.class).putExtra(SchedulingTaskDetailActivity.class.getSimpleName(), data.getId()), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Constants.ReloadCode refreshes the list; any other result code leaves it as it is.
        if (resultCode == Constants.ReloadCode) {
            requestData(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open calendar first, rather than leaving the screen.
        if (mCalendar != null && mCalendar.isShow()) {
            mCalendar.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
