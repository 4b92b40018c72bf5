package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.teldanix.admin.R;
import com.work.util.ToastUtil;

/**
 * Stand-in for the QR and barcode scanner: the camera is a device this build does not have, so the
 * code is typed in and confirmed. It hands the code back under this class's simple name, as the
 * scanner does.
 */
public class ScanQRCodeActivity extends BaseActivity {
    private EditText mCode;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mCode = findViewById(R.id.code);
        findViewById(R.id.confirm).setOnClickListener(v -> {
            String code = mCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // The field's hint is the error message.
                ToastUtil.error(this, mCode.getHint());
                return;
            }
            // RESULT_OK and the key of this class's simple name make up the handover a caller
            // reads.
            setResult(RESULT_OK, new Intent().putExtra(ScanQRCodeActivity.class.getSimpleName(), code));
            finish();
        });
    }
}
