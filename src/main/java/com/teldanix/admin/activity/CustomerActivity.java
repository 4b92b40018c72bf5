/*
 * Shows a searchable list with sticky headers of either contacts (first tab) or customer units
 * (second tab), loaded page by page through the Cheoa session into one shared adapter. The
 * selected position of mTabLayout decides which request is sent, which count text and icon the
 * header shows, how items are sorted and which detail screen an item click opens. Every one of
 * those methods reads mTabLayout, which onInitView creates and fills with its two tabs. Launched
 * through the static launchers, the screen hides the tabs and stays on one list; otherwise each
 * tab change clears the state and refreshes. Responses arrive in onResult, which replaces the
 * adapter data and keeps the total in mCount for updateCount.
 */
package com.teldanix.admin.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CustomerAdapter;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CountContactsResp;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.ListCustomerReq;
import com.work.api.open.model.ListCustomerResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.permission.PermissionsResultAction;

import java.util.List;

public class CustomerActivity extends StickyRecyclerActivity<OpenContacts, CustomerAdapter> implements TabLayout.OnTabSelectedListener {

    /**
     * Intent extra keys read by requestListData to filter the list by customer type, name or id.
     */
    private static final String CUSTOMER_TYPE = "customerType";
    private static final String CUSTOMER_NAME = "customerName";
    private static final String CUSTOMER_ID = "customerId";

    private TabLayout mTabLayout;
    private PopMenuHelper mMenu;
    /**
     * Latest total from a CountContactsResp. It is shown by updateCount and reset to 0 on each tab
     * change so an old total is not shown for the other list.
     */
    private int mCount = 0;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        LinearLayout searchHeader = findViewById(R.id.search_layout);
        // Inflated against searchHeader with attachToRoot false, so the tab bar is not attached
        // yet. It is added by hand below at index 1, right after the header's first child.
        mTabLayout = (TabLayout) LayoutInflater.from(this).inflate(R.layout.header_customer_tab, searchHeader, false);
        TabLayout.Tab people = mTabLayout.newTab();
        people.setText(R.string.label_customer_people);
        mTabLayout.addTab(people);
        TabLayout.Tab unit = mTabLayout.newTab();
        unit.setText(R.string.label_customer_unit);
        mTabLayout.addTab(unit);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchHeader.addView(mTabLayout, 1, params);

        // When launched for a fixed tab, hide the tabs and show only that list
        if (getIntent().hasExtra("CustomerActivity")) {
            // 0 picks the contacts tab and 1 the units tab. No listener is registered in this
            // branch, so this selection does not run onTabSelected.
            int index = getIntent().getIntExtra("CustomerActivity", 0);
            mTabLayout.setVisibility(View.GONE);
            selectTab(index);
        } else {
            mTabLayout.addOnTabSelectedListener(this);
        }
    }

    @Override
    public View onCustomTitleRight(TextView titleView) {
        // With a fixed tab there is no title-right view, so the add menu cannot be opened.
        if (getIntent().hasExtra("CustomerActivity")) {
            return null;
        }
        return super.onCustomTitleRight(titleView);
    }

    @Override
    protected void updateCount() {
        // Does nothing until the adapter exists.
        if (mAdapter == null || getResCount() == -1) {
            return;
        }
        int highlightColor = ContextCompat.getColor(this, R.color.color_2da0f0);
        // Formats mCount into the tab's count string, then highlights that number. For example,
        // with mCount 12 the digits "12" are shown in the highlight colour.
        String text = getString(getResCount(), mCount);
        setHeaderCount(StringUtils.getTextHighlight(text, String.valueOf(mCount), highlightColor));
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // The popup is built once, anchored to the first view passed in, and reused on later
        // clicks.
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.customer, view, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.new_contact:
                            startActivityForResult(new Intent(CustomerActivity.this, ContactAddActivity.class), 0);
                            // Switches to the list that the new record belongs to. When that tab
                            // was not already selected, the listener clears and reloads that list.
                            selectTab(0);
                            break;
                        case R.id.new_customer:
                            startActivityForResult(new Intent(CustomerActivity.this, CustomerAddActivity.class), 0);
                            selectTab(1);
                            break;
                        case R.id.address_book:
                            intentAddressBook();
                            break;
                    }
                    // Returns false for every item, so the click is not reported as handled.
                    return false;
                }
            });
        }
        mMenu.showMenu(this);
    }

    private void selectTab(int index) {
        TabLayout.Tab tab = mTabLayout.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * A READ_CONTACTS grant leads to the same steps whether it was already held or is granted now.
     * A denial only shows the missing-permission dialog.
     */
    private void intentAddressBook() {
        String[] permission = new String[]{Manifest.permission.READ_CONTACTS};
        final Intent intent = new Intent(this, SystemContactActivity.class);
        if (hasPermission(permission)) {
            startActivityForResult(intent, 0);
            selectTab(0);
            return;
        }
        onPermissionChecker(permission, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                startActivityForResult(intent, 0);
                selectTab(0);
            }

            @Override
            public void onDenied(String permission) {
                showMissingPermissionDialog();
            }
        });
    }

    @Override
    protected int getHeaderCountIcon() {
        // Position 0 gives the contacts icon. Any other position, including -1 when no tab is
        // selected, gives the units icon.
        return mTabLayout.getSelectedTabPosition() == 0 ? R.mipmap.icon_cheguan : R.mipmap.tongji_danwei;
    }

    @Override
    protected int getResCount() {
        // Same rule as the icon: position 0 uses the contacts count string and anything else uses
        // the units one.
        return mTabLayout.getSelectedTabPosition() == 0 ? R.string.text_customer_people_count : R.string.text_customer_unit_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_customer_search;
    }

    @Override
    protected void requestListData(String name) {
        super.requestListData(name);
        // Contacts request. The keyword and customer name are set only when non-empty, while the
        // customer id is passed as read, even when it is null.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            ListContactsReq req = new ListContactsReq();
            if (!TextUtils.isEmpty(name)) {
                req.setKeyword(name);
            }
            String customerName = getIntent().getStringExtra(CUSTOMER_NAME);
            if (!TextUtils.isEmpty(customerName)) {
                req.setCustomerName(customerName);
            }
            String customerId = getIntent().getStringExtra(CUSTOMER_ID);
            req.setCustomerId(customerId);
            req.setLength(getLength());
            req.setOffset(getOffset());
            Cheoa.getSession().listContacts(req, this);
            // The total is requested only with the first page, at offset 0, so later pages do not
            // count again.
            if (getOffset() == 0) {
                Cheoa.getSession().countContacts(req, this);
            }
        } else {
            ListCustomerReq req = new ListCustomerReq();
            if (!TextUtils.isEmpty(name)) {
                req.setKeyword(name);
            }
            // -1 is the default when no type was given, and in that case no type filter is sent.
            int customerType = this.getIntent().getIntExtra(CUSTOMER_TYPE, -1);
            if (customerType != -1) {
                req.setCustomerType(customerType);
            }
            req.setLength(getLength());
            req.setOffset(getOffset());
            Cheoa.getSession().listCustomer(req, this);
            if (getOffset() == 0) {
                Cheoa.getSession().countCustomer(req, this);
            }
        }
    }

    @Override
    protected int getLength() {
        // Page size sent as the request length.
        return 1000;
    }

    @Override
    protected CustomerAdapter getAdapter() {
        return new CustomerAdapter(null, mTabLayout);
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            // Each list response replaces the adapter data. setMore turns false as soon as a page
            // comes back empty.
            if (resp instanceof ListContactsResp) {
                List<OpenContacts> list = ((ListContactsResp) resp).getData();
                setNewData(list);
                setMore(list.size() != 0);
            } else if (resp instanceof ListCustomerResp) {
                List<OpenContacts> list = ((ListCustomerResp) resp).getData();
                setNewData(list);
                setMore(list.size() != 0);
            } else if (resp instanceof CountContactsResp) {
                // Stores the total and redraws the header count straight away.
                mCount = ((CountContactsResp) resp).getData();
                updateCount();
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }

    @Override
    protected void chineseToPy(OpenContacts data) {
        // On the contacts tab, an item that already has a sort letter is left as is. Otherwise it
        // is grouped by its contact name. Units use the base behaviour.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            if (!TextUtils.isEmpty(data.getSortLetter())) return;
            sortName(data, data.getContactsName());
        } else {
            super.chineseToPy(data);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Resets the count and clears the list first, so the header rebuilt here shows the new
        // tab's icon and text before the loading indicator and refresh start.
        mCount = 0;
        clearData();
        updateHeader();
        showProgressLoading(false, null, 0, false);
        doPullRefreshing();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public static void launcherCustomerActivity(BaseActivity activity) {
        // No type filter (-1) and request code Constants.GetCode.
        launcherCustomerActivity(activity, -1, Constants.GetCode);
    }

    /**
     * Opens the units list as a picker. "StickyRecyclerActivity" true makes onItemClick stop after
     * the base handling, and "CustomerActivity" 1 fixes the units tab.
     */
    public static void launcherCustomerActivity(BaseActivity activity, int customerType, int requestCode) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        intent.putExtra("StickyRecyclerActivity", true);
        intent.putExtra("CustomerActivity", 1);
        intent.putExtra(CUSTOMER_TYPE, customerType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the contacts list as a picker fixed on tab 0. The customer name and id become filters
     * in requestListData.
     */
    public static void launcherContactActivity(BaseActivity activity, int requestCode, String customerName, String customerId) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        intent.putExtra("StickyRecyclerActivity", true);
        intent.putExtra("CustomerActivity", 0);
        intent.putExtra(CUSTOMER_NAME, customerName);
        intent.putExtra(CUSTOMER_ID, customerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // In picker mode only the base class handles the click, and no detail screen opens.
        if (getIntent().getBooleanExtra("StickyRecyclerActivity", false)) {
            return;
        }
        OpenContacts openContacts = mAdapter.getItem(position);
        if (openContacts == null) return;
        Intent intent = new Intent();
        // The detail screen and its extra key follow the selected tab. Each screen receives the
        // item's id.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            intent.setClass(this, ContactDetailActivity.class);
            intent.putExtra("ContactDetailActivity", openContacts.getId());
        } else {
            intent.setClass(this, CustomerDetailActivity.class);
            intent.putExtra("CustomerDetailActivity", openContacts.getId());
        }
        this.startActivityForResult(intent, 0);
    }
}
