/*
 * Shows contacts as rows with a checkbox and keeps the checked ones in a selection list that lives
 * in the adapter, so rows can be recycled without losing state. Each bind sets the name and phone,
 * makes the phone tappable to dial, and sets the checkbox from whether the selection list contains
 * that contact. Ticking or unticking a row adds or removes the contact and then tells the listener
 * that the selection changed. Callers can read the selection or swap in their own list.
 */
package com.teldanix.admin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.teldanix.admin.R;
import com.teldanix.admin.inter.OnSelectDataChangeListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerMultiSelectAdapter extends StickyRecyclerAdapter<OpenContacts> {

    private OnSelectDataChangeListener mListener;
    /**
     * Membership is tested with List.contains, so it follows OpenContacts' equals; a contact
     * appears at most once because the add path checks contains first.
     */
    private List<OpenContacts> mSelectContacts = new ArrayList<>();

    public CustomerMultiSelectAdapter(List<OpenContacts> data) {
        super(R.layout.adapter_system_contact, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OpenContacts item) {
        super.convert(helper, item);
        final OpenContacts contacts = item;
        helper.setText(R.id.username, contacts.getUserName());
        final TextView phoneTextView = helper.getView(R.id.phone);
        final String phone = contacts.getPhone();
        phoneTextView.setText(phone);
        // The dial listener is only attached when a phone exists; without one, the listener a
        // recycled row kept from an earlier row is cleared.
        if (!TextUtils.isEmpty(contacts.getPhone())) {
            phoneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.dial(getContext(), phone);
                }
            });


        } else {
            phoneTextView.setOnClickListener(null);
        }
        AppCompatCheckBox checkBox = helper.getView(R.id.checked);
        // The old listener must be removed before setChecked, or restoring a recycled row's state
        // would fire the previous row's listener and add or remove the wrong contact and call
        // onChange.
        checkBox.setOnCheckedChangeListener(null);
        if (mSelectContacts.contains(contacts)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The contains check keeps a repeated checked event from adding the same
                    // contact twice.
                    if (!mSelectContacts.contains(contacts)) {
                        mSelectContacts.add(contacts);
                    }
                } else {
                    // remove drops only the first equal element, which is enough because
                    // duplicates are never added here.
                    mSelectContacts.remove(contacts);
                }
                if (mListener != null) {
                    mListener.onChange();
                }
            }
        });
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller also change which
     * rows bind as checked.
     */
    public List<OpenContacts> getSelectContacts() {
        return mSelectContacts;
    }

    /**
     * Stores the reference as is and must not be null, since convert calls contains on it; rows
     * already on screen keep their old checkboxes until they are bound again.
     */
    public void setSelectContacts(List<OpenContacts> selectContacts) {
        mSelectContacts = selectContacts;
    }


    public void setListener(OnSelectDataChangeListener listener) {
        mListener = listener;
    }
}
