/*
 * Shows the referral list in a pull-to-refresh RecyclerView with transparent 4dp gaps between rows
 * and no load-more. onInitValue starts a refresh, each pull-down sends a ListReferralReq with no
 * fields set, and onResult sets the empty view and replaces the list with the answer's data on
 * success or shows the server message on failure.
 */
package com.teldanix.admin.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ReferralAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListReferralReq;
import com.work.api.open.model.ListReferralResp;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class ReferralActivity extends BaseActivity {

  private ReferralAdapter mAdapter;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    RecyclerView recyclerView = getRecyclerView();
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.dp_4).color(Color.TRANSPARENT).build());
    recyclerView.setAdapter(mAdapter = new ReferralAdapter(null));
    // The cast needs the RecyclerView's parent to hand out FrameLayout params; the 8dp top margin
    // is applied to the existing params object.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
    params.setMargins(0, SizeUtils.dp2px(this, 8f), 0, 0);
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    setMore(false);
    doPullRefreshing();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase p) {
    super.onPullDownToRefresh(p);
    Cheoa.getSession().listReferral(new ListReferralReq(), this);
  }

  @Override
  public View onCustomContentView() {
    return createRefreshRecyclerView();
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception {
    super.onResult(request, response);
    // The empty view is chosen on every answer, before success is checked, by whether
    // CheoaApplication.isCarOA() is true.
    setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
    if (response.isSuccess()) {
      if (response instanceof ListReferralResp) {
        mAdapter.setNewData(((ListReferralResp) response).getData());
      }
    } else {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
