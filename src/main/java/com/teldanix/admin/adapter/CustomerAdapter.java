/*
 * Binds contact rows in a sticky-header list, switching content by the selected tab. With no
 * TabLayout, or on tab 0, a row shows the contact name, a tappable phone with its country number
 * and the customer name. On any other tab a row shows the customer name with the parent name in
 * grey, and the phone is hidden.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.PhoneUtils;

import java.util.List;

public class CustomerAdapter extends StickyRecyclerAdapter<OpenContacts> {
    /**
     * Read again on every bind, so rows change form only once the list is rebound after a tab
     * switch.
     */
    private final TabLayout mTabLayout;

    public CustomerAdapter(List<OpenContacts> data, TabLayout tabLayout) {
        super(R.layout.adapter_customer, data);
        this.mTabLayout = tabLayout;
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenContacts item) {
        // Lets StickyRecyclerAdapter bind its part of the row before the tab-specific fields are
        // filled.
        super.convert(helper, item);
        TextView phoneView = helper.getView(R.id.phone);
        if (mTabLayout == null || mTabLayout.getSelectedTabPosition() == 0) {
            phoneView.setVisibility(View.VISIBLE);
            helper.setText(R.id.contacts_name, item.getContactsName());
            String phone = item.getPhone();
            // The format string combines the country number and the phone into one label.
            phoneView.setText(getContext().getString(R.string.label_phone_label_code,
                    item.getCountryNumber(), phone));
            // With no phone, the listener a recycled row left on the view is cleared.
            if (!TextUtils.isEmpty(item.getPhone())) {
                phoneView.setOnClickListener(v -> {
                    PhoneUtils.dial(getContext(), phone);
                });
            } else {
                phoneView.setOnClickListener(null);
            }
            String customerName = item.getCustomerName();
            // Visibility is set in both branches because recycled rows keep the previous item's
            // state.
            if (TextUtils.isEmpty(customerName)) {
                helper.getView(R.id.customer_name).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.customer_name).setVisibility(View.VISIBLE);
                helper.setText(R.id.customer_name, customerName);
            }
        } else {
            phoneView.setVisibility(View.GONE);
            helper.setText(R.id.contacts_name, item.getCustomerName());
            String parentName = item.getParentName();
            // With no parent name the secondary line is hidden; otherwise it shows the parent name
            // in grey.
            if (TextUtils.isEmpty(parentName)) {
                helper.getView(R.id.customer_name).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.customer_name).setVisibility(View.VISIBLE);
                helper.setText(R.id.customer_name, parentName);
                helper.setTextColor(R.id.customer_name, ContextCompat.getColor(getContext(), R.color.color_999999));
            }
        }
    }
}
