/*
 * Shows map input-tip suggestions (AMap Tip objects) as rows with a name and a district, leaving
 * clicks and selection to whoever owns the list.
 */
package com.teldanix.admin.adapter;

import com.amap.api.services.help.Tip;
import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * POI 列表
 */
public class FenceAddPoiAdapter extends BaseQuickAdapter<Tip, BaseViewHolder> {

    public FenceAddPoiAdapter(List<Tip> data) {
        super(R.layout.adapter_fence_add_poi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.district, item.getDistrict());
    }
}
