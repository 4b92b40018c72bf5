/*
 * Lists oil cards with a keyword filter and, when started with a boolean extra keyed by this
 * class's simple name, acts as a picker that returns the tapped card. Every keyword edit and every
 * pull-down clears the list and calls requestData, which sends the request and records it in
 * mRequest. onResult drops answers to any request other than mRequest, so only the latest search
 * fills the list. The title's add button opens OilCardAddActivity, and a ReloadCode result from it
 * starts a refresh.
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

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.OilCardAdapter;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.listener.ILoadingLayout;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListOilCardReq;
import com.work.api.open.model.ListOilCardResp;
import com.work.api.open.model.client.OpenOilCard;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class OilCardActivity extends BaseActivity implements TextWatcher, BaseQuickAdapter.OnItemClickListener {

  private View mSearchLayout;
  private EditText mSearch;
  private OilCardAdapter mAdapter;
  // The list request last sent; an answer to an earlier one is dropped.
  private ListOilCardReq mRequest;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();
    // The search bar sits above the list; the 50dp top margin given to the refresh view below
    // leaves room for it.
    mSearchLayout = findViewById(R.id.temp_view);
    mSearch = findViewById(R.id.search);
    FrameLayout layout = findViewById(R.id.container);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    params.setMargins(SizeUtils.dp2px(this, 10f), SizeUtils.dp2px(this, 50f),
        SizeUtils.dp2px(this, 10f), 0);
    layout.addView(createRefreshRecyclerView(), params);
    RecyclerView recyclerView = getRecyclerView();
    mAdapter = new OilCardAdapter(null);
    mAdapter.setActivity(this);
    // Item clicks are only wired in picker mode; otherwise tapping a row does nothing here.
    if (getIntent().getBooleanExtra(OilCardActivity.class.getSimpleName(), false)) {
      mAdapter.setOnItemClickListener(this);
    }
    recyclerView.setAdapter(mAdapter);
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.dp_4).color(Color.TRANSPARENT).build());
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
  }

  @Override
  public void onInitValue() throws Exception {
    super.onInitValue();
    mSearch.setHint(R.string.hint_oil_card_search);
    getPullToRefreshBase().setBackgroundColor(Color.TRANSPARENT);
    mSearch.addTextChangedListener(this);
    // The first request goes out straight away, with the keyword still empty.
    showProgressLoading();
    requestData();
    setMore(false);
  }

  @Override
  public int onCustomContentId() {
    return R.layout.activity_remind;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase p) {
    super.onPullDownToRefresh(p);
    // Clearing first keeps rows from the previous keyword from showing while the new answer is
    // awaited.
    mAdapter.clear();
    requestData();
  }

  private void requestData() {
    ListOilCardReq req = new ListOilCardReq();
    req.setKeyword(mSearch.getText().toString().trim());
    mRequest = req;
    Cheoa.getSession().listOilCard(req, this);
  }

  @Override
  public void onPullDownToRefreshing(float scale, ILoadingLayout.State state) {
    super.onPullDownToRefreshing(scale, state);
    // Scale 0 means the list is back at rest, so the search bar returns; during any pull it is
    // hidden if it was showing.
    if (scale == 0) {
      mSearchLayout.setVisibility(View.VISIBLE);
    } else if (mSearchLayout.isShown()) {
      mSearchLayout.setVisibility(View.GONE);
    }
  }

  public void onRightClickListener(View view) {
    super.onRightClickListener(view);
    // Request code 0 is not checked on return; only the result code matters in onActivityResult.
    startActivityForResult(new Intent(this, OilCardAddActivity.class), 0);
  }

  public View onCustomTitleRight(TextView textView) {
    ImageView add = new ImageView(this);
    add.setImageResource(R.mipmap.nav_add);
    return add;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Fires on every edit, so typing "ab" sends one request for "a" and another for "ab"; if the
    // "a" answer comes last it fails the mRequest check and is ignored.
    mAdapter.clear();
    requestData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Constants.ReloadCode) {
      doPullRefreshing();
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    OpenOilCard item = mAdapter.getItem(position);
    if (item != null) {
      // The card goes back under the same key that switched on picker mode, with result code 0.
      setResult(0, new Intent().putExtra(OilCardActivity.class.getSimpleName(), item));
      finish();
    }
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception {
    super.onResult(request, response);
    // The empty view is set on every answer, success or failure, and its layout depends on
    // CheoaApplication.isCarOA().
    setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
    if (response.isSuccess()) {
      if (response instanceof ListOilCardResp) {
        if (request != mRequest) {
          return;
        }
        mAdapter.setNewData(((ListOilCardResp) response).getData());
        // The search bar only shows when the adapter reports more than one item: a count of 2
        // shows it, while 1 or 0 hides it.
        if (mAdapter.getItemCount() - 1 > 0) {
          mSearchLayout.setVisibility(View.VISIBLE);
        } else {
          mSearchLayout.setVisibility(View.GONE);
        }
      }
    } else {
      ToastUtil.warning(this, response.getMessage());
    }
  }
}
