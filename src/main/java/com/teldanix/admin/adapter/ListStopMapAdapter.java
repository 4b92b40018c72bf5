/*
 * Lists map POI results, each with a title and an address built from the province, city, district
 * and snippet, and marks one selected item with a check icon. Loading new data selects the first
 * result, and setSelectData moves the mark and redraws.
 */
package com.teldanix.admin.adapter;

import com.amap.api.services.core.PoiItem;
import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.List;

public class ListStopMapAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {

    /**
     * Compared by reference, so it marks a row only when it is the very object held in the list.
     */
    private PoiItem mSelectData;

    public ListStopMapAdapter(List<PoiItem> data) {
        super(R.layout.adapter_list_stop_map_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {

        helper.setText(R.id.name, item.getTitle());
        // The parts are joined with no separator, in order province, city, district, snippet.
        String content = item.getProvinceName() + item.getCityName() + item.getAdName() + item.getSnippet();
        helper.setText(R.id.address, content);

        MaterialMenuView checked = helper.getView(R.id.checked);
        // Identity comparison: an equal but separately built PoiItem does not count as selected.
        if (item == mSelectData) {
            checked.setVisible(true);
            checked.setState(MaterialMenuDrawable.IconState.CHECK);
        } else {
            checked.setVisible(false);
        }
    }

    /**
     * A null or empty list keeps the previous selection, which may then refer to an item no longer
     * shown.
     */
    @Override
    public void setNewData(List<PoiItem> data) {
        super.setNewData(data);
        if (data!=null&&data.size()>0) {
            mSelectData = data.get(0);
        }
    }

    public PoiItem getSelectData() {
        return mSelectData;
    }

    /**
     * The full refresh clears the mark from the old row and draws it on the new one.
     */
    public void setSelectData(PoiItem poi) {
        mSelectData = poi;
        notifyDataSetChanged();
    }
}
