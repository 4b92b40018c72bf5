/*
 * Binds one country per row: its name, plus its number formatted through text_country_code.
 */
package com.teldanix.admin.adapter;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenCountry;

import java.util.List;

public class CountryAdapter extends BaseQuickAdapter<OpenCountry, BaseViewHolder> {
    public CountryAdapter(List<OpenCountry> data) {
        super(R.layout.adapter_country, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenCountry item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.code, getContext().getResources().getString(R.string.text_country_code, item.getNumber()));
    }
}
