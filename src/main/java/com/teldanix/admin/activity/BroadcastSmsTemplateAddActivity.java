/*
 * Lets the user build an SMS template from a name and a body, submit it through the session, and
 * on success show a confirmation whose dismissal sets a reload result and closes the screen. Each
 * tap on the params button appends the next numbered placeholder to the body. The body is read and
 * trimmed on every click before the branch is chosen, so both branches work on trimmed text.
 */
package com.teldanix.admin.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.BaseDialog;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AddTemplateReq;
import com.work.util.ToastUtil;

public class BroadcastSmsTemplateAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText mName;
    private EditText mContent;
    /**
     * Number for the next placeholder. It starts at 1 and is only ever incremented, so a
     * placeholder the user deletes by hand is not renumbered or reused.
     */
    private int mParamsIndex = 1;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.params).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming here means trailing spaces are lost before a placeholder is appended. For
        // example, "Hi " with index 1 becomes "Hi${params1}".
        String content = mContent.getText().toString().trim();
        switch (v.getId()) {
            case R.id.params: {
                content += "${params" + (mParamsIndex) + "}";
                mContent.setText(content);
                // setText resets the cursor, so moving it to the end of the new text is posted to
                // run after the text has been applied.
                mContent.post(new Runnable() {
                    @Override
                    public void run() {
                        mContent.setSelection(mContent.getText().length());
                    }
                });
                mParamsIndex++;
                break;
            }
            case R.id.submit: {
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    // The field's hint text doubles as the error message, so the hint must not be
                    // null.
                    ToastUtil.error(this, mName.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.error(this, mContent.getHint().toString());
                    break;
                }
                AddTemplateReq req = new AddTemplateReq();
                req.setName(name);
                req.setContent(content);
                showProgressLoading(false, false);
                // This activity is the callback, and the response comes back through onResult.
                Cheoa.getSession().addTemplate(req, this);
                break;
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // The dialog is shown only for a successful AddTemplateReq; other successful responses
            // are left to the base class.
            if (request instanceof AddTemplateReq) {
                //添加成功
                new ConfirmDialog()
                        .setContent(R.string.text_broadcast_sms_add_success)
                        .setHiddenCancel(true)
                        .setOnDismissListener(new BaseDialog.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The result code is set only when the dialog is dismissed, just
                                // before the screen closes.
                                setResult(Constants.ReloadCode);
                                finish();
                            }
                        })
                        .show(getSupportFragmentManager(), "add_template");
            }
        } else {
            // The server message is shown for any failed request, and the screen stays open so the
            // user can retry.
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
