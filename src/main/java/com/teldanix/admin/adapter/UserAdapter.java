package com.teldanix.admin.adapter;

import android.view.View;
import android.widget.ImageView;

import com.teldanix.admin.R;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Menu rows of the Me tab and the settings: an icon when the entry has one, the title and the value
 * at the right.
 */
public class UserAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> {

    public UserAdapter(List<MenuParam> data) {
        super(R.layout.adapter_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuParam item) {
        ImageView icon = helper.getView(R.id.icon);
        icon.setVisibility(item.getIcon() == 0 ? View.GONE : View.VISIBLE);
        if (item.getIcon() != 0) icon.setImageResource(item.getIcon());
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.value, item.getValue());
    }
}
