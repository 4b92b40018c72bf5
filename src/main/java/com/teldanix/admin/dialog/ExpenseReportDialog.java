package com.teldanix.admin.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ExpenseDialogAdapter;
import com.teldanix.admin.inter.OnMenuParamCallbackListener;
import com.teldanix.admin.model.MenuParam;

import java.util.List;

/**
 * Single-choice option list in pills at the bottom of the screen. The first entry is chosen until
 * another is tapped; the choice is kept while the dialog is closed, so {@link #value()} and
 * {@link #menuParam()} can be read at any time.
 */
public class ExpenseReportDialog extends BaseDialog implements BaseQuickAdapter.OnItemClickListener {

    private ExpenseDialogAdapter mAdapter;
    private OnMenuParamCallbackListener mCallback;
    private int mTitle;

    /**
     * Must be called before the view is built and before any other method uses the adapter. Each
     * call makes a new adapter, so the choice falls back to the first entry.
     */
    public ExpenseReportDialog setMenu(List<MenuParam> menu) {
        mAdapter = new ExpenseDialogAdapter(menu);
        mAdapter.setOnItemClickListener(this);
        return this;
    }

    public ExpenseReportDialog setTitle(int title) {
        mTitle = title;
        return this;
    }

    public void setMenuParamCallback(OnMenuParamCallbackListener callback) {
        mCallback = callback;
    }

    /**
     * Shows other entries, the first one chosen.
     */
    public void resetData(List<MenuParam> menu) {
        // The choice is reset before the new data so the redraw it triggers already shows the
        // first entry chosen.
        mAdapter.setSelected(0);
        mAdapter.setNewData(menu);
    }

    /**
     * The chosen entry, or null while the list is empty.
     */
    public MenuParam menuParam() {
        // getSelected() is an index into the current list.
        return mAdapter.getItem(mAdapter.getSelected());
    }

    /**
     * The chosen entry's value, or null while the list is empty.
     */
    public String value() {
        MenuParam param = menuParam();
        return param == null ? null : param.getValue();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        TextView title = findViewById(R.id.title);
        // Without a title resource the title view keeps the layout's own visibility.
        if (mTitle != 0) {
            title.setText(mTitle);
            title.setVisibility(View.VISIBLE);
        }
        RecyclerView list = findViewById(R.id.recycler_view);
        // Three pills per row.
        list.setLayoutManager(new GridLayoutManager(getDialogContext(), 3));
        list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.setSelected(position);
        // Redraws everything so the old pill loses its mark and the new one gains it.
        mAdapter.notifyDataSetChanged();
        if (mCallback != null) {
            // The callback runs on every tap, including the chosen entry; the dialog stays open.
            mCallback.onMenuClick(mAdapter.getItem(position));
        }
    }

    @Override
    public int onGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public float widthRatio() {
        // Full width at the bottom of the screen.
        return 1f;
    }
}
