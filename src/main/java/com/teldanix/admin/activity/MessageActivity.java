/*
 * Shows the user's messages as a paged, filterable list, with a search box and a type picker in a
 * header above the list. Every change of filter (tab, search text, type menu), a pull-up or an
 * empty-view reload sets mOffset and calls requestData. requestData builds a ListMessageReq from
 * the selected tab, offset, dialog value and keyword, and stores it in mRequest. onResult keeps
 * only the answer to that stored request, replacing the list on offset 0 and appending otherwise.
 * Tapping a message with hasRead 1 first sends a read request and opens the detail screen once it
 * succeeds.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.MessageAdapter;
import com.teldanix.admin.dialog.ExpenseReportDialog;
import com.teldanix.admin.inter.OnMenuParamCallbackListener;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListMessageReq;
import com.work.api.open.model.ListMessageResp;
import com.work.api.open.model.ReadMessageReq;
import com.work.api.open.model.client.OpenMessage;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends TabRecyclerViewActivity<MessageAdapter> implements TextWatcher, View.OnClickListener {

    private EditText mSearch;
    /**
     * Offset of the page to load. It is reset to 0 on every filter change and advanced by 20 on
     * each pull-up.
     */
    private int mOffset = 0;
    // The list request last sent; an answer to an earlier one is dropped.
    private ListMessageReq mRequest;
    /**
     * Type picker. Its value() becomes the type filter of every list request, so it must exist
     * before the first requestData call.
     */
    private ExpenseReportDialog mExpenseReport;
    /**
     * Header label that shows the title of the type picked in the dialog.
     */
    private TextView mReportType;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The header is added to the adapter rather than the layout, so the search box and type
        // label scroll with the messages.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_message_search, null, false);
        mSearch = headerView.findViewById(R.id.search);
        mSearch.addTextChangedListener(this);
        mReportType = headerView.findViewById(R.id.report_type);
        mReportType.setOnClickListener(this);
        mAdapter.addHeaderView(headerView);

        // Built before the first requestData below, because requestData reads
        // mExpenseReport.value().
        mExpenseReport = new ExpenseReportDialog();
        mExpenseReport.setMenu(getMenuParam());
        mExpenseReport.setMenuParamCallback(new OnMenuParamCallbackListener() {

            @Override
            public void onMenuClick(MenuParam param) {
                // A new type starts again from the first page, so onResult replaces the list
                // instead of appending to it.
                mOffset = 0;
                mReportType.setText(param.getTitle());
                mExpenseReport.dismiss();
                showProgressLoading(false, false);
                requestData();
            }
        });
        showProgressLoading(false, false);
        requestData();

    }

    /**
     * Picker entries: each pairs a label with a value string, and the first entry has the value
     * "0". The dialog's value() is what requestData sends as the type.
     */
    private List<MenuParam> getMenuParam() {
        List<MenuParam> types = new ArrayList<>();
        types.add(new MenuParam(R.string.label_expense_settled_all, "0"));
        types.add(new MenuParam(R.string.label_message_type_system, "5,13"));
        types.add(new MenuParam(R.string.label_message_type_scheduling, "6,8,9,12,16,18,22,24"));
        types.add(new MenuParam(R.string.label_message_type_location, "3,4,7,14,15,17,20,21,25"));
        types.add(new MenuParam(R.string.label_message_type_remind, "1,2"));
        types.add(new MenuParam(R.string.label_message_type_other, "10,11,19,23"));
        return types;
    }

    @Override
    protected String[] tabs() {
        return getResources().getStringArray(R.array.message_tab);
    }

    @Override
    protected MessageAdapter newAdapter() {
        return new MessageAdapter(null);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Moves on by one page of 20. If the request fails, onResult takes the 20 back.
        mOffset += 20;
        requestData();
    }

    /**
     * Maps the selected tab to hasRead: position 1 gives 1, position 2 gives 2, and any other
     * position (such as 0) gives 3. mRequest is set before the call, so any answer still in flight
     * from an earlier request is ignored.
     */
    private void requestData() {
        int hasRead = 2;
        if (mTabLayout.getSelectedTabPosition() == 1) {
            hasRead = 1;
        } else {
            if (mTabLayout.getSelectedTabPosition() != 2) {
                hasRead = 3;
            }
        }
        ListMessageReq req = new ListMessageReq();
        req.setHasRead(hasRead);
        req.setOffset(mOffset);
        req.setType(mExpenseReport.value());
        req.setKeyword(mSearch.getText().toString().trim());
        mRequest = req;
        Cheoa.getSession().listMessage(req, this);
    }

    @Override
    public void onEmptyReloadListener() {
        // Sends the request again with the current filters and offset.
        super.onEmptyReloadListener();
        showProgressLoading(false, false);
        requestData();
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every result, before the success check, and its layout depends
        // on isCarOA().
        setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListMessageResp) {
                // With fast typing, several list requests can be in flight at once. Only the one
                // stored last updates the list.
                if (request != mRequest) {
                    return;
                }
                List<OpenMessage> data = ((ListMessageResp) response).getData();
                if (mOffset == 0) {
                    mAdapter.setNewData(data);
                } else {
                    mAdapter.addData(data);
                }
                // An empty page turns off further loading. Any non-empty page, even one shorter
                // than 20, leaves it on.
                setMore(data.size() != 0);
            } else if (request instanceof ReadMessageReq) {
                // The message was handed to readMessages as position param 0, so it comes back
                // here. notifyDataSetChanged redraws its row, which now has hasRead 2.
                intentDetail((OpenMessage) response.getPositionParams(0));
                mAdapter.notifyDataSetChanged();
            }

        } else {
            // A failed list request on offset 0, or a stale one, changes no state; only the toast
            // is shown.
            if (request == mRequest && mOffset > 0) {
                // The page did not come, so the next pull-up asks for it again.
                mOffset -= 20;
            } else if (request instanceof ReadMessageReq) {
                // Not recorded as read, so the next tap sends the read request again.
                ((OpenMessage) response.getPositionParams(0)).setHasRead(1);
            }
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new tab starts from the first page, and loading more is turned back on in case an
        // empty page had turned it off.
        mOffset = 0;
        setMore(true);
        showProgressLoading(false, false);
        requestData();
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenMessage message = mAdapter.getItem(position);
        if (message != null) {
            if (message.getHasRead() == 1) {
                ReadMessageReq req = new ReadMessageReq();
                req.setIds(message.getId());
                showProgressLoading(false, false);
                // hasRead is set to 2 before the answer arrives, so a second tap while the request
                // is pending opens the detail directly. onResult sets it back to 1 on failure.
                message.setHasRead(2);
                // Kept on the message, which is the object onResult gets back from the read
                // request.
                message.setPosition(position);
                Cheoa.getSession().readMessages(req, this, message);
            } else {
                intentDetail(message);
            }
        }
    }

    private void intentDetail(OpenMessage message) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        // Only the id is passed, keyed by the detail class's simple name. MessageDetailActivity
        // reads it from the same key and fetches the full message itself.
        intent.putExtra(MessageDetailActivity.class.getSimpleName(), message.getId());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        MainActivity.launcherNeedMainActivity(this);
        super.onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit sends a request at once, with no progress dialog. The mRequest check in
        // onResult drops the answers to earlier keystrokes.
        mOffset = 0;
        requestData();
    }

    @Override
    public void onClick(View v) {
        // Registered only on mReportType, so any click here opens the type picker.
        if (mExpenseReport != null) {
            mExpenseReport.show(getSupportFragmentManager(), "report");
        }
    }
}
