/*
 * Hosts the app's four main tabs (home, map, discover and me), keeping one fragment per tab in
 * mFragments in the same order as the titles. Selecting a tab hides the current fragment and shows
 * the chosen one, adding it on first use, and records it in mCurrentFragment; back first lets the
 * current discover or map fragment consume the press. A static flag is set while an instance is
 * alive, so other screens can avoid opening a second one.
 */
package com.teldanix.admin.activity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.teldanix.admin.R;
import com.teldanix.admin.dialog.GuideDoingDialog;
import com.teldanix.admin.fragment.DiscoverFragment;
import com.teldanix.admin.fragment.HomeFragment;
import com.teldanix.admin.fragment.MapManagerFragment;
import com.teldanix.admin.fragment.UserFragment;

/**
 * The main screen: its tabs at the bottom, each showing its fragment.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Set in onInitValue and cleared in onDestroy; static, so it is shared across instances.
     */
    private static boolean RUNNING;
    /**
     * Created once with the activity; each index matches its tab's position.
     */
    private final Fragment[] mFragments = {new HomeFragment(), new MapManagerFragment(), new DiscoverFragment(), new UserFragment()};
    private final int[] mTitles = {R.string.tab_home, R.string.tab_map, R.string.tab_discover, R.string.tab_me};
    private Fragment mCurrentFragment;

    /**
     * Opens the main screen unless it is already running under the caller.
     */
    public static void launcherNeedMainActivity(BaseActivity activity) {
        // When no instance is running, the main screen is started on top of the caller.
        if (!RUNNING) activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        RUNNING = true;
        TabLayout tabs = findViewById(R.id.tabs);
        // Tabs are added in mTitles order, so a tab's position indexes mFragments.
        for (int title : mTitles) tabs.addTab(tabs.newTab().setText(title));
        tabs.addOnTabSelectedListener(this);
        // The first tab became selected while being added, before this listener was registered, so
        // its fragment is shown by calling this directly.
        onTabSelected(tabs.getTabAt(0));
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment = mFragments[tab.getPosition()];
        // Selecting the tab already shown changes nothing.
        if (fragment == mCurrentFragment) return;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, not removed, so each keeps its views and state between tab
        // switches.
        if (mCurrentFragment != null) transaction.hide(mCurrentFragment);
        // the map polls only while it is the tab shown: back on it, it polls again at once
        if (fragment instanceof MapManagerFragment && fragment.isAdded()) ((MapManagerFragment) fragment).handlerData(0);
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(R.id.container, fragment);
        // Committed at once, so the fragment is attached before mCurrentFragment changes and
        // before the guide is shown.
        transaction.commitNow();
        mCurrentFragment = fragment;
        // The guide dialog is offered each time the map tab is selected.
        if (fragment instanceof MapManagerFragment) GuideDoingDialog.showGuideDoing(getSupportFragmentManager());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Leaving the map tab dismisses its guide.
        if (mFragments[tab.getPosition()] instanceof MapManagerFragment) ((MapManagerFragment) mFragments[tab.getPosition()]).dismissGuide();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onBackPressed() {
        // Discover's onBack and the map's dismissVehicleInfo return true when they used the press;
        // the activity then stays open.
        if (mCurrentFragment instanceof DiscoverFragment && ((DiscoverFragment) mCurrentFragment).onBack()) return;
        if (mCurrentFragment instanceof MapManagerFragment && ((MapManagerFragment) mCurrentFragment).dismissVehicleInfo()) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RUNNING = false;
    }
}
