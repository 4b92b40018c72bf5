/*
 * Reuses SchedulingOrderTypeAdapter's row to list cities, hiding the short-name view and showing
 * the city name in the type-name slot.
 */
package com.teldanix.admin.adapter;

import android.widget.TextView;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenOrderType;

import java.util.List;

public class CityListAdapter extends SchedulingOrderTypeAdapter {
    public CityListAdapter(List<OpenOrderType> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenOrderType item) {
        TextView shortName = helper.getView(R.id.short_name);
        shortName.setVisibility(TextView.GONE);
        helper.setText(R.id.type_name, item.getCityName());
    }
}
