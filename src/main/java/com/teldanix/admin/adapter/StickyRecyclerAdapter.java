package com.teldanix.admin.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldanix.admin.R;
import com.work.api.open.model.client.OpenSort;

import java.util.List;

/**
 * Rows of a letter-indexed list: the first row of each letter shows the letter above itself
 * (where the row layout has a {@code R.id.letter} view).
 */
public abstract class StickyRecyclerAdapter<T extends OpenSort> extends BaseQuickAdapter<T, BaseViewHolder> {

    public StickyRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        TextView letter = helper.getView(R.id.letter);
        if (letter == null) return;
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        letter.setText(item.getSortLetter());
        letter.setVisibility(position == getPositionForSection(item.getSortLetter()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The data position of the first item with the letter, or -1.
     */
    public int getPositionForSection(String letter) {
        List<T> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (letter != null && letter.equals(data.get(i).getSortLetter())) return i;
        }
        return -1;
    }
}
