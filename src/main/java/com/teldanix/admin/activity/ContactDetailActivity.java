/*
 * Shows one contact read-only, fetched by the id in the "ContactDetailActivity" intent extra, with
 * yes/no flags shown as allow or not-allow text. A title-bar icon opens a popup menu that either
 * deletes the contact after confirmation or opens ContactAddActivity to edit it. When the edit
 * screen returns Constants.ReloadCode, that code is passed on to this screen's caller and the
 * contact is fetched again. A successful delete also returns ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetContactsFromIdReq;
import com.work.api.open.model.GetContactsFromIdResp;
import com.work.api.open.model.RemoveContactReq;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class ContactDetailActivity extends GroupBaseActivity {

    private TextView mUsername;
    private TextView mPhone;
    private TextView mShortPhone;
    private TextView mAddress;
    private TextView mApproval;
    private TextView mRegular;
    private TextView mBooking;
    private TextView mCustomerName;
    private TextView mCustomerAddress;
    private TextView mInvoice;
    private TextView mRemark;
    private PopMenuHelper mMenu;
    /**
     * Last contact loaded; the menu needs it for the id and does nothing but warn while it is
     * null.
     */
    private OpenContacts mOpenContacts;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mUsername = findViewById(R.id.username);
        mPhone = findViewById(R.id.phone);
        mShortPhone = findViewById(R.id.short_phone);
        mAddress = findViewById(R.id.address);
        mRegular = findViewById(R.id.regular_group);
        mBooking = findViewById(R.id.booking_group);
        mApproval = findViewById(R.id.approval_group);
        mCustomerName = findViewById(R.id.customer_name);
        mCustomerAddress = findViewById(R.id.customer_address);
        mInvoice = findViewById(R.id.invoice);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    /**
     * Asks the session for the contact, and onResult fills the views when the reply arrives. It
     * runs on start and again after a successful edit.
     */
    private void requestData() {
        GetContactsFromIdReq request = new GetContactsFromIdReq();
        request.setId(getIntent().getStringExtra("ContactDetailActivity"));
        showProgressLoading();
        Cheoa.getSession().getContactsFromId(request, this);
    }

    @Override
    public View onCustomTitleRight(TextView title) {
        // Padding is 15dp on the left, 10dp at the top and bottom and none on the right, converted
        // to pixels by SizeUtils.
        ImageView image = new ImageView(this);
        image.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 10), 0, SizeUtils.dp2px(this, 10));
        image.setImageResource(R.mipmap.nav_caozuo_more);
        return image;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        // The menu is built once, anchored to the view from the first click, and reused on later
        // clicks.
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.detail, v, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Before the contact has loaded, every menu item only shows an error toast.
                    if (mOpenContacts == null) {
                        ToastUtil.error(ContactDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }
                    // The id is captured as final so the confirm listener can use it after this
                    // method returns.
                    final String id = mOpenContacts.getId();
                    switch (item.getItemId()) {
                        case R.id.delete:
                            // The delete request is sent only when the user confirms, and its
                            // reply is handled in onResult as a RemoveContactReq.
                            new ConfirmDialog().setContent(R.string.text_delete_contact).setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RemoveContactReq request = new RemoveContactReq();
                                    request.setIds(id);
                                    showProgressLoading(false, false);
                                    Cheoa.getSession().removeContacts(request, ContactDetailActivity.this);
                                }
                            }).show(getSupportFragmentManager(), "delete");
                            break;
                        case R.id.editor:

                            // Passing the id under the key that ContactAddActivity reads puts that
                            // screen in edit mode; its ReloadCode result comes back to
                            // onActivityResult.
                            startActivityForResult(new Intent(ContactDetailActivity.this, ContactAddActivity.class)
                                    .putExtra("ContactAddActivity", id), 0);

                            break;
                    }
                    return false;
                }
            });
        }
        mMenu.showMenu(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored and only ReloadCode counts. Forwarding it lets the screen
        // that opened this one receive ReloadCode as well.
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork r, ResponseWork response) throws Exception {
        super.onResult(r, response);
        if (response.isSuccess()) {
            // A flag equal to 1 shows text_allow, and any other value shows text_not_allow.
            if (response instanceof GetContactsFromIdResp) {
                mOpenContacts = ((GetContactsFromIdResp) response).getData();
                mUsername.setText(mOpenContacts.getUserName());
                mPhone.setText(getString(R.string.label_phone_label_code, mOpenContacts.getCountryNumber(), mOpenContacts.getPhone()));
                mShortPhone.setText(mOpenContacts.getShortNumber());
                mAddress.setText(mOpenContacts.getAddress());
                mRegular.setText(mOpenContacts.getIsRegular() == 1 ? R.string.text_allow : R.string.text_not_allow);
                mBooking.setText(mOpenContacts.getIsBooking() == 1 ? R.string.text_allow : R.string.text_not_allow);
                mApproval.setText(mOpenContacts.getCanApprove() == 1 ? R.string.text_allow : R.string.text_not_allow);
                mCustomerName.setText(mOpenContacts.getCustomerName());
                mCustomerAddress.setText(mOpenContacts.getCustomerAddress());
                mInvoice.setText(mOpenContacts.getInvoice());
                mRemark.setText(mOpenContacts.getRemark());
                requestGroup(mOpenContacts.getGroupCode());
            } else if (r instanceof RemoveContactReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected boolean isEditor() {
        return false;
    }
}
