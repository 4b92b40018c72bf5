/*
 * Shows the entries of the oil card passed in the intent under this class's simple name. Loading
 * goes through the pull-to-refresh path: onInitValue starts a refresh, and each pull-down sends a
 * detail request for the card's id. onResult sets the empty view and, on success, replaces the
 * whole list with the answer's data.
 */
package com.teldanix.admin.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OilCardDetailAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOilCardDetailReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.ToastUtil;

public class OilCardDetailActivity extends BaseActivity {

  private OilCardDetailAdapter mAdapter;
  private OpenOilCard mOpenOilCard;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    RecyclerView recyclerView = getRecyclerView();
    mAdapter = new OilCardDetailAdapter(null);
    mAdapter.setActivity(this);
    recyclerView.setAdapter(mAdapter);
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    // The card must be present, since every refresh reads its id.
    mOpenOilCard = (OpenOilCard) getIntent().getSerializableExtra(OilCardDetailActivity.class.getSimpleName());
    setMore(false);
    doPullRefreshing();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase p) {
    super.onPullDownToRefresh(p);
    ListOilCardDetailReq req = new ListOilCardDetailReq();
    req.setId(mOpenOilCard.getId());
    Cheoa.getSession().listOilCardDetail(req, this);
  }

  @Override
  public View onCustomContentView() {
    return createRefreshRecyclerView();
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception {
    super.onResult(request, response);
    setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
    if (response.isSuccess()) {
      // The detail request is answered with ListOilCardResp, the same type the card list uses.
      if (response instanceof ListOilCardResp) {
        mAdapter.setNewData(((ListOilCardResp) response).getData());
      }
    } else {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
