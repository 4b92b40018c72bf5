/*
 * Shows menu options as pill-shaped rows and marks the one whose position equals the stored
 * selected index. The selected row gets a blue background, white text, its selected icon and a
 * check mark, while the other rows get a light background, grey text and their normal icon.
 * Callers change the index with setSelected and must refresh the list themselves.
 */
package com.teldanix.admin.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpenseDialogAdapter extends BaseQuickAdapter<MenuParam, BaseViewHolder> {

    /**
     * Starts at 0, so the first row shows as selected until a caller sets another index.
     */
    private int selected = 0;

    public ExpenseDialogAdapter(List<MenuParam> list) {
        super(R.layout.adapter_expense_inout, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuParam item) {
        MenuParam param = item;
        RelativeLayout root = helper.getView(R.id.bg_layout);
        TextView title = helper.getView(R.id.title);
        ImageView icon = helper.getView(R.id.icon);
        ImageView checked = helper.getView(R.id.checked);
        // A title resource id of 0 or below means there is none, and the plain string from
        // getSTitle is shown instead.
        if (param.getTitle() <= 0) {
            title.setText(param.getSTitle());
        } else {
            title.setText(param.getTitle());
        }
        int layoutPosition = helper.getLayoutPosition();
        int selected = getSelected();
        // The row's layout position is compared with the index, so any header rows would shift
        // which item is highlighted.
        if (layoutPosition == selected) {
            root.setBackgroundResource(R.drawable.shape_bg_2da0f0_radius_40);
            // An icon id of 0 or below hides the icon; the selected state uses getSicon and the
            // normal state uses getIcon.
            if (param.getSicon() > 0) {
                icon.setImageResource(param.getSicon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            title.setTextColor(Color.WHITE);
            checked.setVisibility(View.VISIBLE);
        } else {
            title.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5f6f7f));
            root.setBackgroundResource(R.drawable.shape_bg_eef5f9_radius_40);
            if (param.getIcon() > 0) {
                icon.setImageResource(param.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
            checked.setVisibility(View.GONE);
        }
    }

    /**
     * Only the field is updated; rows keep their old look until the adapter is told to redraw
     * them.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }
}
