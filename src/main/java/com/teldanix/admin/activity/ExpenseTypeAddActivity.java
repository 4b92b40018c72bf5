/*
 * Collects a name, a direction and a remark for a new expense type and sends them with
 * addExpenseType; on success it returns ReloadCode so the list screen that opened it fetches its
 * list again.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.teldanix.admin.R;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddExpenseTypeReq;
import com.work.util.ToastUtil;

/**
 * 添加费用类别
 */
public class ExpenseTypeAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText mTypeName;
    private RadioGroup mTypeGroup;
    private EditText mRemark;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mTypeName = findViewById(R.id.type_name);
        mTypeGroup = findViewById(R.id.type_group);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String typeName = mTypeName.getText().toString().trim();
        // A blank name stops the submit, and the field's own hint text is shown as the error.
        if (TextUtils.isEmpty(typeName)) {
            ToastUtil.error(this, mTypeName.getHint().toString());
            return;
        }

        // Any checked button other than select_type_4, or none checked at all, gives 8; the detail
        // screen likewise maps 4 to one label and every other value to the other.
        int inOut = mTypeGroup.getCheckedRadioButtonId() == R.id.select_type_4 ? 4 : 8;
        // An empty remark is still sent, as an empty string.
        String remark = mRemark.getText().toString().trim();

        AddExpenseTypeReq req = new AddExpenseTypeReq();
        req.setTypeName(typeName);
        req.setInOut(inOut);
        req.setRemark(remark);

        showProgressLoading(false, false);
        Cheoa.getSession().addExpenseType(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            // Only the add request closes the screen, and ReloadCode is what makes
            // ExpenseTypeActivity reload.
            if (request instanceof AddExpenseTypeReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
