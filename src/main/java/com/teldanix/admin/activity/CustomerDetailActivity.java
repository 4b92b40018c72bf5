/*
 * Shows one customer unit read-only, fetched by the id in the "CustomerDetailActivity" extra, and
 * offers edit and delete from a popup menu. requestData runs on start and again whenever the edit
 * screen returns ReloadCode. onResult stores the loaded record in mOpenContacts, which the menu
 * actions need before they do anything. A successful edit or delete sets ReloadCode as this
 * screen's result so the caller can reload.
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
import com.work.api.open.model.GetCustomerFromIdReq;
import com.work.api.open.model.GetCustomerFromIdResp;
import com.work.api.open.model.RemoveCustomerReq;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

public class CustomerDetailActivity extends GroupBaseActivity {
    private TextView mCustomerName;
    private TextView mInvoice;
    private TextView mCustomerAddress;
    private TextView mRemark;
    private PopMenuHelper mMenu;
    /**
     * Null until the first getCustomerFromId response arrives. The menu refuses every action while
     * it is null.
     */
    private OpenContacts mOpenContacts;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mCustomerName = findViewById(R.id.customer_name);
        mInvoice = findViewById(R.id.invoice);
        mCustomerAddress = findViewById(R.id.customer_address);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    private void requestData() {
        GetCustomerFromIdReq req = new GetCustomerFromIdReq();
        req.setId(getIntent().getStringExtra("CustomerDetailActivity"));
        showProgressLoading();
        Cheoa.getSession().getCustomerFromId(req, this);
    }

    /**
     * Returns false to the GroupBaseActivity check, since this screen only displays data.
     */
    @Override
    protected boolean isEditor() {
        return false;
    }

    @Override
    public View onCustomTitleRight(TextView titleView) {
        ImageView right = new ImageView(this);
        // Padding is 15dp on the left and 10dp on top and bottom, with none on the right, so the
        // icon sits against the title's right edge.
        right.setPadding(SizeUtils.dp2px(this, 15.0F), SizeUtils.dp2px(this, 10.0F), 0, SizeUtils.dp2px(this, 10.0F));
        right.setImageResource(R.mipmap.nav_caozuo_more);
        return right;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        if (mMenu == null) {
            // The popup is built once, anchored to the first view passed in, and reused on later
            // clicks.
            mMenu = new PopMenuHelper(R.menu.detail, view, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (mOpenContacts == null) {
                        ToastUtil.error(CustomerDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }
                    // Captured as final so the confirm dialog's listener deletes the customer that
                    // was shown when the menu was used.
                    final String id = mOpenContacts.getId();
                    switch (item.getItemId()) {
                        case R.id.editor:
                            startActivityForResult(new Intent(CustomerDetailActivity.this, CustomerAddActivity.class).putExtra("CustomerAddActivity", id), 0);
                            break;
                        case R.id.delete:
                            ConfirmDialog dialog = new ConfirmDialog();
                            dialog.setContent(R.string.text_delete_customer);
                            dialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RemoveCustomerReq req = new RemoveCustomerReq();
                                    // Sends only this customer's id.
                                    req.setIds(id);
                                    showProgressLoading(false, false);
                                    Cheoa.getSession().removeCustomer(req, CustomerDetailActivity.this);
                                }
                            }).show(getSupportFragmentManager(), "delete");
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
        // Only a ReloadCode from the edit screen triggers this. It is passed on to the caller and
        // the details are fetched again.
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            requestData();
        }
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof GetCustomerFromIdResp) {
                // Kept for the menu actions. The fields are then filled and the group code loaded.
                mOpenContacts = ((GetCustomerFromIdResp) resp).getData();
                mCustomerName.setText(mOpenContacts.getCustomerName());
                mInvoice.setText(mOpenContacts.getInvoice());
                mCustomerAddress.setText(mOpenContacts.getAddress());
                mRemark.setText(mOpenContacts.getRemark());
                requestGroup(mOpenContacts.getGroupCode());
            } else if (req instanceof RemoveCustomerReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
