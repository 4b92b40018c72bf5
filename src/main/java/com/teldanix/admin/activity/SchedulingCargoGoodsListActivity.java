package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.client.OpenGoods;
import com.work.util.ToastUtil;

/**
 * The goods of one cargo task or order, by the id given under this class's simple name; a goods
 * row opens its detail, and a change there reloads the list and is passed up.
 */
public class SchedulingCargoGoodsListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private final BaseQuickAdapter<OpenGoods, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<OpenGoods, BaseViewHolder>(R.layout.adapter_cargo_goods, null) {
                @Override
                protected void convert(BaseViewHolder helper, OpenGoods item) {
                    helper.setText(R.id.goods_name, item.getGoodsName());
                    helper.setText(R.id.goods_code, item.getGoodsCode());
                    helper.setText(R.id.goods_quantity_weight, getString(R.string.text_goods_quantity_weight, item.getQuantity(), item.getWeight()));
                }
            };

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mAdapter.setOnItemClickListener(this);
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        showProgressLoading();
        setMore(false);
        requestData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        requestData();
    }

    private void requestData() {
        GetGoodFromIdReq req = new GetGoodFromIdReq();
        req.setId(getIntent().getStringExtra(SchedulingCargoGoodsListActivity.class.getSimpleName()));
        Cheoa.getSession().getGoodsTaskFromId(req, this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        OpenGoods goods = mAdapter.getItem(position);
        if (goods != null) {
            startActivityForResult(new Intent(this, SchedulingCargoGoodsDetailActivity.class)
                    .putExtra(SchedulingCargoGoodsDetailActivity.class.getSimpleName(), goods.getId()), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetGoodFromIdResp) {
                mAdapter.setNewData(((GetGoodFromIdResp) response).getData().getGoods());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
