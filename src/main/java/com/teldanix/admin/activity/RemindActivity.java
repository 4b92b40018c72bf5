/*
 * Shows the company's reminders in a pull-to-refresh list laid under a search box. The list
 * reloads on a pull down, on each edit of the search text and on a ReloadCode answer from the add
 * or detail screen. Every load is a ListRemindReq with the trimmed search text as keyword, and
 * onResult replaces all rows with the answer's data. A successful RemindDoneReq answer also causes
 * a reload, so the done reminder's new state comes from the server.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.RemindAdapter;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListRemindReq;
import com.work.api.open.model.ListRemindResp;
import com.work.api.open.model.RemindDoneReq;
import com.work.api.open.model.client.OpenRemind;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

/**
 * 提醒: the company's reminders with a keyword search box. A tap opens the reminder's detail, the
 * title's add button an empty form; a row's Complete button marks the reminder done here, and the
 * list reloads after each of them.
 */
public class RemindActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

    private EditText mSearch;
    private RemindAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mSearch = findViewById(R.id.search);
        FrameLayout layout = findViewById(R.id.container);
        // The margins are converted from dp to pixels for this screen's density, and the list
        // fills the rest of the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The search box takes the container's top 50dp.
        params.setMargins(SizeUtils.dp2px(this, 10f), SizeUtils.dp2px(this, 50f), SizeUtils.dp2px(this, 10f), 0);
        layout.addView(createRefreshRecyclerView(), params);
        RecyclerView recyclerView = getRecyclerView();
        // The adapter starts with no rows, and the first answer fills it.
        recyclerView.setAdapter(mAdapter = new RemindAdapter(null));
        mAdapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.dp_4).color(Color.TRANSPARENT).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mSearch.setHint(R.string.hint_remind_search);
        getPullToRefreshBase().setBackgroundColor(Color.TRANSPARENT);
        mSearch.addTextChangedListener(this);
        setMore(false);
        showProgressLoading();
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    /**
     * Called on the first load, on every pull down and on every search edit; all answers return to
     * onResult.
     */
    private void requestData() {
        ListRemindReq req = new ListRemindReq();
        req.setKeyword(mSearch.getText().toString().trim());
        Cheoa.getSession().listRemind(req, this);
    }

    @Override
    public View onCustomTitleRight(TextView textView) {
        ImageView add = new ImageView(this);
        add.setImageResource(R.mipmap.nav_add);
        // The passed text view is left unused, and the add icon is shown instead.
        return add;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Uses request code 0, the same as the detail screen; onActivityResult looks only at the
        // result code.
        startActivityForResult(new Intent(this, RemindAddActivity.class), 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenRemind item = mAdapter.getItem(position);
        if (item != null) {
            // The detail screen gets only the reminder's id, under its simple name
            // "RemindDetailActivity".
            startActivityForResult(new Intent(this, RemindDetailActivity.class)
                    .putExtra(RemindDetailActivity.class.getSimpleName(), item.getId()), 0);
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
        // Each change to the search text, typed or deleted, sends a new request with the whole
        // current keyword.
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The form and the detail answer ReloadCode after a change.
        if (resultCode == Constants.ReloadCode) {
            doPullRefreshing();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is set on every answer, successful or not, and is empty_view_caroa when
        // CheoaApplication.isCarOA() is true.
        setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
        if (response.isSuccess()) {
            if (response instanceof ListRemindResp) {
                // The answer replaces all rows rather than adding to them.
                mAdapter.setNewData(((ListRemindResp) response).getData());
            } else if (request instanceof RemindDoneReq) {
                // RemindAdapter's Complete button answers here.
                doPullRefreshing();
            }
        } else {
            // Failed loads and failed completions both only show the server's message, and the
            // rows stay as they were.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
