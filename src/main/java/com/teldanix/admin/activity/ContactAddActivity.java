/*
 * Lets an operator create a contact or edit an existing one through a single form. The
 * "ContactAddActivity" intent extra decides the mode: an empty or absent id means add, and any
 * other value is the id of the contact to edit. In edit mode the contact is fetched from the
 * session and fills the form, the phone is locked and the country picker is hidden. In add mode a
 * CountryDialog supplies the country code shown in the phone label. Submit checks the form and
 * sends one AddContactsReq to addContacts or updateContacts, and a successful reply returns
 * Constants.ReloadCode to the caller and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.teldanix.admin.dialog.CountryDialog;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddContactsReq;
import com.work.api.open.model.GetContactsFromIdReq;
import com.work.api.open.model.GetContactsFromIdResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenCountry;
import com.work.util.ToastUtil;

/**
 * Implements the adapter click listener so the country dialog reports the picked row back through
 * onItemClick.
 */
public class ContactAddActivity extends GroupBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Country picker, created only in add mode by onEditor, so it stays null while editing; in
     * that mode the country change view is hidden and submit takes the country from mOpenContacts
     * instead.
     */
    private CountryDialog mCountry;
    private EditText mUsername;
    private MaterialEditText mPhone;
    private EditText mShortPhone;
    private View mCountryChange;
    private EditText mAddress;
    private RadioGroup mRegularGroup;
    private RadioGroup mBookingGroup;
    private RadioGroup mApprovalGroup;
    private EditText mCustomerName;
    private EditText mCustomerAddress;
    private EditText mInvoice;
    private EditText mRemark;
    /**
     * Contact loaded in edit mode. On update its raw phone and country code are sent, because the
     * disabled phone field holds a display string built from the country number and phone.
     */
    private OpenContacts mOpenContacts;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mUsername = findViewById(R.id.username);
        mPhone = findViewById(R.id.phone);
        mShortPhone = findViewById(R.id.short_phone);
        mCountryChange = findViewById(R.id.country_change);
        mAddress = findViewById(R.id.address);
        mRegularGroup = findViewById(R.id.regular_group);
        mBookingGroup = findViewById(R.id.booking_group);
        mApprovalGroup = findViewById(R.id.approval_group);
        mCustomerName = findViewById(R.id.customer_name);
        mCustomerAddress = findViewById(R.id.customer_address);
        mInvoice = findViewById(R.id.invoice);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.select_customer).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        // onEditor reads the views found in onInitView, so it runs after them and chooses between
        // add and edit mode.
        onEditor();
    }

    /**
     * Builds the phone field's floating label from the selected country: its name when not empty,
     * then the formatted country number, all wrapped in the phone label string. It runs on
     * entering add mode and after each country pick.
     */
    private void updateCountry() {
        OpenCountry country = mCountry.getSelectCountry();
        String label = "";
        if (!TextUtils.isEmpty(country.getName())) {
            label += country.getName();
        }
        label += getString(R.string.text_country_code, country.getNumber());
        mPhone.setFloatingLabelText(getString(R.string.label_phone_code, label));
    }

    private void onEditor() {
        String id = getIntent().getStringExtra("ContactAddActivity");
        if (!TextUtils.isEmpty(id)) {
            setTitleName(R.string.activity_contacteditor);
            // While editing, the phone cannot be changed and is greyed out; it is later filled
            // with a display string, not the raw number.
            mPhone.setEnabled(false);
            mPhone.setTextColor(ContextCompat.getColor(this, R.color.color_999999));

            GetContactsFromIdReq request = new GetContactsFromIdReq();
            request.setId(id);
            // The form is filled when the GetContactsFromIdResp arrives in onResult.
            showProgressLoading();
            Cheoa.getSession().getContactsFromId(request, this);
            mCountryChange.setVisibility(View.GONE);
        } else {
            mCountry = new CountryDialog().setItemClickListener(this);
            mCountryChange.setOnClickListener(this);
            updateCountry();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.country_change:

                mCountry.show(getSupportFragmentManager(), "country");
                break;

            case R.id.select_customer:
                CustomerActivity.launcherCustomerActivity(this);
                break;

            case R.id.submit:
                // Only the user name and phone are required; an empty value shows that field's
                // hint as an error toast and stops the submit.
                String userName = mUsername.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.error(this, mUsername.getHint().toString());
                    return;
                }
                String phone = mPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.error(this, mPhone.getHint().toString());
                    return;
                }
                String address = mAddress.getText().toString().trim();
                String customerName = mCustomerName.getText().toString().trim();
                String customerAddress = mCustomerAddress.getText().toString().trim();
                String invoice = mInvoice.getText().toString().trim();
                String remark = mRemark.getText().toString().trim();

                AddContactsReq request = new AddContactsReq();
                request.setUserName(userName);
                request.setAddress(address);
                request.setShortNumber(mShortPhone.getText().toString().trim());
                // Each radio group maps to 1 when its first button is checked and to 2 otherwise,
                // so an empty group is also sent as 2; for example, checking regular_2 or nothing
                // both give setIsRegular(2).
                request.setIsRegular(mRegularGroup.getCheckedRadioButtonId() == R.id.regular_1 ? 1 : 2);
                request.setIsBooking(mBookingGroup.getCheckedRadioButtonId() == R.id.booking_1 ? 1 : 2);
                request.setCanApprove(mApprovalGroup.getCheckedRadioButtonId() == R.id.approval_1 ? 1 : 2);
                request.setCustomerName(customerName);
                request.setCustomerAddress(customerAddress);
                request.setInvoice(invoice);
                request.setRemark(remark);
                request.setGroupCode(getGroupCode());
                showProgressLoading(false, false);
                // The intent extra is read again to choose add or update, and both paths send the
                // same AddContactsReq.
                String id = getIntent().getStringExtra("ContactAddActivity");
                if (TextUtils.isEmpty(id)) {
                    request.setPhone(phone);
                    request.setCountryCode(mCountry.getSelectCountry().getCode());
                    Cheoa.getSession().addContacts(request, this);
                } else {
                    request.setId(id);
                    // If the contact never loaded, the update is sent without a phone or country
                    // code.
                    if (mOpenContacts != null){
                        request.setCountryCode(mOpenContacts.getCountryCode());
                        request.setPhone(mOpenContacts.getPhone());
                    }
                    Cheoa.getSession().updateContacts(request, this);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the customer picker: the chosen OpenContacts fills the customer name,
        // address and invoice, with the cursor moved to the end of the name. A result without an
        // intent changes nothing.
        if (requestCode == Constants.GetCode && data != null) {
            OpenContacts customer = (OpenContacts) data.getSerializableExtra("StickyRecyclerActivity");
            mCustomerName.setText(customer.getCustomerName());
            mCustomerName.setSelection(mCustomerName.getText().toString().length());
            mCustomerAddress.setText(customer.getAddress());
            mInvoice.setText(customer.getInvoice());
        }
    }

    @Override
    public void onResult(RequestWork r, ResponseWork response) throws Exception {
        super.onResult(r, response);
        if (response.isSuccess()) {
            // Update requests are AddContactsReq instances too, so a successful add or update both
            // end here, report ReloadCode and close.
            if (r instanceof AddContactsReq) {
                setResult(Constants.ReloadCode);
                finish();
            } else {
                // Any other successful reply fills the form only when it is a
                // GetContactsFromIdResp; a flag equal to 1 checks the first radio button and any
                // other value checks the second.
                if (response instanceof GetContactsFromIdResp) {
                    mOpenContacts = ((GetContactsFromIdResp) response).getData();
                    mUsername.setText(mOpenContacts.getUserName());
                    mPhone.setText(getString(R.string.label_phone_label_code, mOpenContacts.getCountryNumber(), mOpenContacts.getPhone()));
                    mShortPhone.setText(mOpenContacts.getShortNumber());
                    mAddress.setText(mOpenContacts.getAddress());
                    mRegularGroup.check(mOpenContacts.getIsRegular() == 1 ? R.id.regular_1 : R.id.regular_2);
                    mBookingGroup.check(mOpenContacts.getIsBooking() == 1 ? R.id.booking_1 : R.id.booking_2);
                    mApprovalGroup.check(mOpenContacts.getCanApprove() == 1 ? R.id.approval_1 : R.id.approval_2);
                    mCustomerName.setText(mOpenContacts.getCustomerName());
                    mCustomerAddress.setText(mOpenContacts.getCustomerAddress());
                    mInvoice.setText(mOpenContacts.getInvoice());
                    mRemark.setText(mOpenContacts.getRemark());
                    // The contact's group code is passed to the base activity's requestGroup.
                    requestGroup(mOpenContacts.getGroupCode());
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Only clicks from a CountryAdapter are handled, and a null item at the position is
        // ignored.
        if (baseQuickAdapter instanceof CountryAdapter) {
            OpenCountry country = ((CountryAdapter) baseQuickAdapter).getItem(position);
            if (country != null) {
                mCountry.dismiss();
                mCountry.setSelectCountry(country);
                updateCountry();
            }
        }
    }
}
