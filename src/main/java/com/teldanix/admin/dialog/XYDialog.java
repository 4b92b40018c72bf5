/*
 * Shows a prompt whose text holds two clickable phrases, each opening a web page with its own
 * title and content resource through the activity given by setActivity. Touching outside does not
 * close it. Confirm closes the dialog and then calls the OK listener; cancel only closes it.
 */
package com.teldanix.admin.dialog;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.WebActivity;
import com.work.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class XYDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Must be set before a phrase is tapped, since it is handed to WebActivity to open the page.
     */
    private BaseActivity mActivity;
    private View.OnClickListener mOkClickListener;

    public XYDialog setActivity(BaseActivity activity) {
        mActivity = activity;
        return this;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    public XYDialog setOkClickListener(View.OnClickListener okClickListener) {
        mOkClickListener = okClickListener;
        return this;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        String content = getDialogContext().getString(R.string.text_xy_dialog);

        List<String> strings = new ArrayList<>();
        strings.add(getDialogContext().getString(R.string.text_agreement));
        strings.add(getDialogContext().getString(R.string.text_conceal));

        TextView textView = findViewById(R.id.content);
        // The two phrases in the list become click spans in the content text, drawn in the given
        // color.
        textView.setText(StringUtils.getClickSpan(content, strings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag names the tapped phrase; any tag other than the agreement text opens the
                // second page.
                String tag = (String) v.getTag();
                if (getDialogContext().getString(R.string.text_agreement).equals(tag)) {
                    WebActivity.launcherWeb(mActivity, R.string.label_user_agreement, R.string.user_agreement);
                } else {
                    WebActivity.launcherWeb(mActivity, R.string.label_user_conceal, R.string.user_conceal);
                }
            }
        }, ContextCompat.getColor(getDialogContext(), (R.color.color_2da0f0))));
        // Click spans only receive taps with a link movement method; the transparent highlight
        // keeps the tapped phrase from showing a colored background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(ContextCompat.getColor(getDialogContext(), R.color.transparent));
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // The dialog is closed before the listener runs, so the listener acts after it is
            // gone.
            dismiss();
            if (mOkClickListener != null) {
                mOkClickListener.onClick(v);
            }
        } else if (id == R.id.cancel) {
            dismiss();
        }
    }
}
