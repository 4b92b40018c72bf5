/*
 * Shows SMS templates in tabs and returns the one the user picks to the screen that opened it. Tab
 * 0 lists default templates and the other tabs list the user's own, in pages of 40, loaded by
 * requestData. Pull-down and a tab change both restart from offset 0, and pull-up advances by one
 * page. onResult keeps only the answer to the latest list request. A removed template triggers a
 * refresh, and a template added from the title menu switches to tab 1 and reloads it.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.BroadcastSmsTemplateAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListTemplateReq;
import com.work.api.open.model.ListTemplateResp;
import com.work.api.open.model.RemoveTemplateReq;
import com.work.api.open.model.client.OpenTemplate;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class BroadcastSmsTemplateActivity extends TabRecyclerViewActivity<BroadcastSmsTemplateAdapter> {
	/**
	 * Offset of the next page, in steps of 40 per pull-up. It is reset to 0 on a refresh or a tab
	 * change.
	 */
	private int mOffset = 0;
	// The list request last sent; an answer to an earlier one (another tab's) is dropped.
	private ListTemplateReq mRequest;
	private ImageView mAddView;
	private PopMenuHelper mMenu;

	@Override
	public void onInitView() throws Exception {
		super.onInitView();
		getRecyclerView().setPadding(0, SizeUtils.dp2px(this, 10), 0, 0);
	}

	@Override
	public void onInitValue() throws Exception {
		super.onInitValue();
		showProgressLoading(false, false);
		requestData();
	}

	@Override
	public View onCustomTitleRight(TextView rightTextView) {
		mAddView = new ImageView(this);
		mAddView.setImageResource(R.mipmap.nav_add);
		return mAddView;
	}

	@Override
	public void onRightClickListener(View v) {
		super.onRightClickListener(v);
		// The popup menu is built on the first tap and reused after that, anchored to the add icon
		// made in onCustomTitleRight.
		if (mMenu == null) {
			mMenu = new PopMenuHelper(R.menu.broadcast_template, mAddView, new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.add_template) {
						startActivityForResult(new Intent(BroadcastSmsTemplateActivity.this, BroadcastSmsTemplateAddActivity.class), 0);
					}
					// Returning false leaves the click unconsumed by this listener.
					return false;
				}
			});
		}
		mMenu.showMenu(this);
	}

	@Override
	protected String[] tabs() {
		return getResources().getStringArray(R.array.broadcast_sms);
	}

	@Override
	protected BroadcastSmsTemplateAdapter newAdapter() {
		return new BroadcastSmsTemplateAdapter(null).setActivity(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		super.onPullDownToRefresh(refreshView);
		mOffset = 0;
		mAdapter.clear();
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		super.onPullUpToRefresh(refreshView);
		mOffset += 40;
		requestData();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		super.onTabSelected(tab);
		mOffset = 0;
		mAdapter.clear();
		// Loading more is turned back on, because an empty page on the previous tab may have
		// switched it off.
		setMore(true);
		requestData();
	}

	private void requestData() {
		ListTemplateReq req = new ListTemplateReq();
		// Both the request flag and the adapter's system mode follow the selected tab: tab 0 gives
		// flag 1 and system true, and any other tab gives 0 and false.
		req.setIsDefaultTemp(mTabLayout.getSelectedTabPosition() == 0 ? 1 : 0);
		mAdapter.setSystem(mTabLayout.getSelectedTabPosition() == 0);
		req.setOffset(mOffset);
		mRequest = req;
		Cheoa.getSession().listTemplate(req, this);
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		OpenTemplate openTemplate = mAdapter.getItem(position);
		if (openTemplate != null) {
			int status = openTemplate.getCheckStatus();
			// Only a template with check status 2 is returned, under this class's simple name with
			// RESULT_OK. Any other status shows a notice dialog and the screen stays open.
			if (status == 2) {
				Intent intent = new Intent();
				intent.putExtra(BroadcastSmsTemplateActivity.class.getSimpleName(), openTemplate);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				new ConfirmDialog().setContent(R.string.text_sms_template_select_1).setHiddenCancel(true).setConfirmTextResId(R.string.label_know)
						.show(getSupportFragmentManager(), "sms_1");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Constants.ReloadCode) {
			// A newly added template belongs to the user's tab, so from tab 0 the screen switches
			// to tab 1, whose selection handler reloads from offset 0; on tab 1 that handler
			// reloads it the same way.
			if (mTabLayout.getSelectedTabPosition() == 0) {
				TabLayout.Tab tab = mTabLayout.getTabAt(1);
				if (tab != null) {
					tab.select();
				}
			} else {
				onTabSelected(mTabLayout.getTabAt(1));
			}
		}
	}

	@Override
	public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
		super.onResult(requestWork, responseWork);
		if (responseWork.isSuccess()) {
			if (responseWork instanceof ListTemplateResp) {
				if (requestWork != mRequest) {
					return;
				}
				ListTemplateResp listTemplateResp = (ListTemplateResp) responseWork;
				List<OpenTemplate> templates = listTemplateResp.getData();
				mAdapter.addData(templates);
				// The first empty page turns off loading more.
				setMore(templates.size() != 0);
			} else if (requestWork instanceof RemoveTemplateReq) {
				// After a successful delete the list refreshes at once, with a delay of 0.
				doPullRefreshing(0L);
			}
		} else {
			// A failure of an older request, or one at offset 0, leaves the offset unchanged.
			if (requestWork == mRequest && mOffset > 0) {
				// The page did not come, so the next pull-up asks for it again.
				mOffset -= 40;
			}
			ToastUtil.warning(this, responseWork.getMessage());
		}
	}
}
