/*
 * Lists the goods of one cargo task, fetched by the id in the intent. Each row opens that goods'
 * detail for a result. When the detail answers with the reload code, the list is fetched again and
 * the same code is set as this screen's result, so the screen below reloads too.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetGoodFromIdReq;
import com.work.api.open.model.GetGoodFromIdResp;
import com.work.api.open.model.client.OpenGoods;

import java.util.List;

/**
 * The goods of one cargo task or order, by the id given under this class's simple name; a goods
 * row opens its detail, and a change there reloads the list and is passed up.
 */
public class SchedulingCargoGoodsListActivity extends PickListActivity<OpenGoods> {

    @Override
    protected BaseQuickAdapter<OpenGoods, BaseViewHolder> createAdapter() {
        // Starts empty; rows come from getData after each answer.
        return new BaseQuickAdapter<OpenGoods, BaseViewHolder>(R.layout.adapter_cargo_goods, null) {
            @Override
            protected void convert(BaseViewHolder helper, OpenGoods item) {
                helper.setText(R.id.goods_name, item.getGoodsName());
                helper.setText(R.id.goods_code, item.getGoodsCode());
                // Quantity and weight share one string, in the same format the add screen uses for
                // its goods lines.
                helper.setText(R.id.goods_quantity_weight, getString(R.string.text_goods_quantity_weight, item.getQuantity(), item.getWeight()));
            }
        };
    }

    @Override
    protected void requestData() {
        GetGoodFromIdReq req = new GetGoodFromIdReq();
        // The id is read from the intent on every request, so a reload fetches the same task.
        req.setId(getIntent().getStringExtra(SchedulingCargoGoodsListActivity.class.getSimpleName()));
        Cheoa.getSession().getGoodsTaskFromId(req, this);
    }

    @Override
    protected List<OpenGoods> getData(ResponseWork response) {
        // Gives the task's goods list, or null for any other response type.
        return response instanceof GetGoodFromIdResp ? ((GetGoodFromIdResp) response).getData().getGoods() : null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the data, and the null check skips such a
        // tap.
        OpenGoods goods = mAdapter.getItem(position);
        if (goods != null) {
            // Request code 0 is not checked in onActivityResult; only the result code matters.
            startActivityForResult(new Intent(this, SchedulingCargoGoodsDetailActivity.class)
                    .putExtra(SchedulingCargoGoodsDetailActivity.class.getSimpleName(), goods.getId()), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode) {
            // Passes the reload code up before refetching, so the caller refreshes as well.
            setResult(resultCode);
            requestData();
        }
    }
}
