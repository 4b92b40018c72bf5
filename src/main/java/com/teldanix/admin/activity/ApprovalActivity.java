package com.teldanix.admin.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.teldanix.admin.R;
import com.teldanix.admin.fragment.ApprovalFragment;

/**
 * The requests of one kind waiting for approval, and those already approved or vetoed, in two
 * tabs. The kind (leave, maintenance, cost or vehicle) comes in the extra named after this class,
 * as a Home menu entry "...ApprovalActivity?kind" gives it.
 */
public class ApprovalActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout mTabLayout;

    @Override
    public View onCustomContentView() {
        // Built in code: the tab row on top, and the container below taking all remaining height.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new TabLayout(this);
        layout.addView(mTabLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction in onTabSelected finds the container by this id.
        container.setId(R.id.container);
        layout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        setTitleName(R.string.activity_approval);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.label_approval_pending));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.label_approval_done));
        mTabLayout.addOnTabSelectedListener(this);
        // Shows the pending list on opening, without waiting for a tap.
        onTabSelected(mTabLayout.getTabAt(0));
    }

    /**
     * Shows the pending requests (approval status 1) or the handled ones (2), listed anew.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        String type = getIntent().getStringExtra(ApprovalActivity.class.getName());
        // Tab position 0 or 1 becomes approval status 1 or 2. Replace drops the previous fragment,
        // so each switch starts a fresh list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ApprovalFragment.newInstance(type, tab.getPosition() + 1))
                .commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
