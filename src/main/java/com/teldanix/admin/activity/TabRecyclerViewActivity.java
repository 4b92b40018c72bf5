package com.teldanix.admin.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * A row of tabs over a list. Subclasses name the tabs and make the adapter, hear the tab chosen
 * and the row tapped. The first tab is chosen at the start without a call of
 * {@link #onTabSelected(TabLayout.Tab)}: the subclass loads its first page itself.
 */
public abstract class TabRecyclerViewActivity<T extends BaseQuickAdapter> extends BaseActivity
        implements TabLayout.OnTabSelectedListener, BaseQuickAdapter.OnItemClickListener {

    protected TabLayout mTabLayout;
    protected T mAdapter;

    @Override
    public View onCustomContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new TabLayout(this);
        layout.addView(mTabLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the list all the space left below the tabs.
        layout.addView(createRefreshRecyclerView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Tabs are added before the listener, so TabLayout choosing the first added tab triggers
        // no onTabSelected.
        for (String tab : tabs()) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tab));
        }
        mTabLayout.addOnTabSelectedListener(this);
        mAdapter = newAdapter();
        mAdapter.setOnItemClickListener(this);
        getRecyclerView().setAdapter(mAdapter);
    }

    protected abstract String[] tabs();

    protected abstract T newAdapter();

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
