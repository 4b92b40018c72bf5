/*
 * Serves as both the create and the edit form for a customer unit. A non-empty
 * "CustomerAddActivity" extra holds the id of the customer being edited: onEditor loads it through
 * getCustomerFromId, onResult fills the fields and group, and submit then calls updateCustomer
 * instead of addCustomer. An optional OpenCustomerTree extra supplies the parent. When creating,
 * it is the new customer's parent; when editing, its parentId is sent again. Both submit paths
 * build an AddCustomerReq, so either success sets ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddCustomerReq;
import com.work.api.open.model.GetCustomerFromIdReq;
import com.work.api.open.model.GetCustomerFromIdResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.api.open.model.client.OpenCustomerTree;
import com.work.util.ToastUtil;

public class CustomerAddActivity extends GroupBaseActivity {

    private static final String CUSTOMER_TREE = "customer_tree";
    private OpenCustomerTree mOpenCustomerTree;
    private EditText mCustomerName;
    private EditText mInvoice;
    private EditText mCustomerAddress;
    private EditText mRemark;
    private EditText mParentName;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mParentName = findViewById(R.id.parent_name);
        mCustomerName = findViewById(R.id.customer_name);
        mInvoice = findViewById(R.id.invoice);
        mCustomerAddress = findViewById(R.id.customer_address);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.submit).setOnClickListener(this);
        // Read before onEditor, because onEditor uses it to fill the parent field.
        mOpenCustomerTree = (OpenCustomerTree) this.getIntent().getSerializableExtra(CUSTOMER_TREE);
        onEditor();
    }

    private void onEditor() {
        // An empty id means create mode: nothing is loaded and the default title stays.
        String id = this.getIntent().getStringExtra("CustomerAddActivity");
        if (!TextUtils.isEmpty(id)) {
            GetCustomerFromIdReq req = new GetCustomerFromIdReq();
            req.setId(id);
            showProgressLoading();
            Cheoa.getSession().getCustomerFromId(req, this);
            setTitleName(R.string.activity_customereditor);
        }
        if (mOpenCustomerTree != null) {
            mParentName.setVisibility(View.VISIBLE);
            // When creating, the tree node is the parent, so its own name is shown. When editing,
            // the node is the customer itself, so its parent's name is shown.
            mParentName.setText(TextUtils.isEmpty(id) ? mOpenCustomerTree.getCustomerName() : mOpenCustomerTree.getParentName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            String customerName = mCustomerName.getText().toString().trim();
            // The customer name is the only required field, and the field's hint text serves as
            // the error message.
            if (TextUtils.isEmpty(customerName)) {
                ToastUtil.error(this, mCustomerName.getHint().toString());
                return;
            }
            String invoice = mInvoice.getText().toString().trim();
            String customerAddress = mCustomerAddress.getText().toString().trim();
            String remark = mRemark.getText().toString().trim();

            AddCustomerReq req = new AddCustomerReq();
            req.setCustomerName(customerName);
            req.setInvoice(invoice);
            req.setAddress(customerAddress);
            req.setRemark(remark);
            req.setGroupCode(getGroupCode());
            showProgressLoading(false, false);

            String id = this.getIntent().getStringExtra("CustomerAddActivity");
            if (TextUtils.isEmpty(id)) {
                // On create, the tree node's id becomes the parent. On edit, below, the node's own
                // parentId is kept.
                if (mOpenCustomerTree != null) {
                    req.setParentId(mOpenCustomerTree.getId());
                }
                Cheoa.getSession().addCustomer(req, this);
            } else {
                if (mOpenCustomerTree != null) {
                    req.setParentId(mOpenCustomerTree.getParentId());
                }
                req.setId(id);
                Cheoa.getSession().updateCustomer(req, this);
            }
        }
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            // Matches on the request type. Add and update both send an AddCustomerReq, so both end
            // here with ReloadCode as the result.
            if (req instanceof AddCustomerReq) {
                this.setResult(Constants.ReloadCode);
                finish();
            } else if (resp instanceof GetCustomerFromIdResp) {
                OpenContacts data = ((GetCustomerFromIdResp) resp).getData();
                mCustomerName.setText(data.getCustomerName());
                mInvoice.setText(data.getInvoice());
                mCustomerAddress.setText(data.getAddress());
                mRemark.setText(data.getRemark());
                // Loads the saved group so the group section shows the customer's current group
                // code.
                requestGroup(data.getGroupCode());
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }

    /**
     * Each extra is added only when present. A null tree with an empty id opens a plain create
     * form.
     */
    public static void launcherCustomerAdd(BaseActivity activity, OpenCustomerTree tree, String id) {
        Intent intent = new Intent(activity, CustomerAddActivity.class);
        if (tree != null) {
            intent.putExtra(CUSTOMER_TREE, tree);
        }
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("CustomerAddActivity", id);
        }
        activity.startActivityForResult(intent, 0);
    }
}
