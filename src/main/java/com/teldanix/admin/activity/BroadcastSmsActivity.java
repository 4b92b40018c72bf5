/*
 * Lists broadcast SMS tasks in pages of 40, with a search box that filters by keyword and a title
 * button that opens the screen for adding a task. Pull-down, a search edit and a successful add
 * each restart from offset 0 on a cleared adapter. Pull-up moves the offset forward one page. Each
 * request is remembered in mRequest, so onResult appends only the answer to the latest request,
 * and on a failed page it steps the offset back. The search bar's visibility follows both the pull
 * gesture and how many items the adapter holds.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.BroadcastSmsAdapter;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.listener.ILoadingLayout;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListTaskReq;
import com.work.api.open.model.ListTaskResp;
import com.work.api.open.model.client.OpenTask;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class BroadcastSmsActivity extends BaseActivity implements TextWatcher {

	private BroadcastSmsAdapter mAdapter;
	/**
	 * Offset of the next page to ask for: it grows by 40 on each pull-up and returns to 0 on a
	 * refresh or a search change.
	 */
	private int mOffset = 0;
	// The list request last sent; an answer to an earlier one is dropped.
	private ListTaskReq mRequest;
	private EditText mSearch;
	private View mSearchLayout;

	@Override
	public int onCustomContentId() {
		return R.layout.activity_remind;
	}

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		mSearchLayout = findViewById(R.id.temp_view);
		mSearch = findViewById(R.id.search);
		FrameLayout parent = findViewById(R.id.container);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// The list fills the container, inset 10dp left and right and 50dp from the top, with no
		// bottom margin.
		layoutParams.setMargins(SizeUtils.dp2px(this, 10), SizeUtils.dp2px(this, 50), SizeUtils.dp2px(this, 10), 0);
		parent.addView(createRefreshRecyclerView(), layoutParams);
		RecyclerView recyclerView = getRecyclerView();
		// The adapter starts with no data, and onResult appends each page to it.
		recyclerView.setAdapter(mAdapter = new BroadcastSmsAdapter(null));
		recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.dp_4).color(Color.TRANSPARENT).build());
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		mSearch.setHint(R.string.hint_broadcast_sms_search);
		getPullToRefreshBase().setBackgroundColor(Color.TRANSPARENT);
		mSearch.addTextChangedListener(this);
		showProgressLoading();
		requestData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The offset is reset and the list cleared before the request, so the answer to a refresh
		// replaces the old rows instead of being added after them.
		mOffset = 0;
		mAdapter.clear();
		requestData();
	}

	@Override
	public void onPullDownToRefreshing(float progress, ILoadingLayout.State state) {
		super.onPullDownToRefreshing(progress, state);
		// The search bar is shown only at zero pull progress and is hidden as soon as the list is
		// pulled at all.
		if (progress == 0.0f) {
			mSearchLayout.setVisibility(View.VISIBLE);
		} else {
			if (mSearchLayout.isShown()) {
				mSearchLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		super.onPullUpToRefresh(refreshView);
		// After the first page at offset 0, pull-ups ask for offset 40, then 80, and so on.
		mOffset += 40;
		requestData();
	}

	private void requestData() {
		ListTaskReq req = new ListTaskReq();
		req.setOffset(mOffset);
		// The keyword is trimmed, so text that is empty or only spaces sends no keyword and asks
		// for the unfiltered list.
		String keyword = mSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			req.setKeyword(keyword);
		}
		// This is stored before sending, so onResult can tell this request's answer from the
		// answer to an earlier one still in flight.
		mRequest = req;
		Cheoa.getSession().listTask(req, this);
	}

	@Override
	public void onRightClickListener(View v) {
		super.onRightClickListener(v);
		startActivityForResult(new Intent(this, BroadcastSmsAddActivity.class), 0);
	}

	@Override
	public View onCustomTitleRight(TextView rightTextView) {
		ImageView rightImageView = new ImageView(this);
		rightImageView.setImageResource(R.mipmap.nav_add);
		return rightImageView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The add screen returns ReloadCode after it creates a task, so the list reloads to
		// include the new one.
		if (resultCode == Constants.ReloadCode) {
			doPullRefreshing();
		}
	}

	@Override
	public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
		super.onResult(requestWork, responseWork);
		// The empty view is set on every answer and picks one of two layouts according to
		// CheoaApplication.isCarOA().
		setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
		if (responseWork.isSuccess()) {
			if (responseWork instanceof ListTaskResp) {
				if (requestWork != mRequest) {
					return;
				}
				ListTaskResp taskResp = (ListTaskResp) responseWork;
				List<OpenTask> tasks = taskResp.getData();
				mAdapter.addData(tasks);
				// A non-empty page keeps loading more enabled, and the first empty page turns it
				// off.
				setMore(tasks.size() != 0);
				// The search bar shows only when the adapter holds at least two items: a count of
				// 1 gives 0 here and hides it.
				if (mAdapter.getItemCount() - 1 > 0 ) {
					mSearchLayout.setVisibility(View.VISIBLE);
				} else {
					mSearchLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// A failed answer to an older request leaves the offset alone, and at offset 0 nothing
			// is stepped back.
			if (requestWork == mRequest && mOffset > 0) {
				// The page did not come, so the next pull-up asks for it again.
				mOffset -= 40;
			}
			ToastUtil.warning(this, responseWork.getMessage());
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
		// Runs on every keystroke, so each character triggers a fresh request from offset 0;
		// only the last one's answer fills the cleared list.
		mOffset = 0;
		// The adapter is cleared at once, before the answer arrives.
		mAdapter.clear();
		requestData();
	}

}
