/*
 * Builds a yes/no prompt from values set before showing: the message as text or as a string
 * resource, the button labels as resources, whether cancel is hidden and whether a touch outside
 * cancels. onInitView writes them into the views, and onClick, shared by both buttons, routes each
 * tap.
 */
package com.teldanix.admin.dialog;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.teldanix.admin.R;

/**
 * Asks the user to confirm: a message with a confirm button and, unless hidden, a cancel button.
 * Either button closes the dialog, then calls its listener.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private CharSequence mContent;
    /**
     * 0 means unset; a text set through setContent(String) or setContentSpanned wins over it.
     */
    private int mContentId;
    private int mConfirmTextId = R.string.text_confirm;
    private int mCancelTextId = R.string.text_cancel;
    private boolean mHiddenCancel;
    private boolean mCanceledOnTouchOutside = true;
    private View.OnClickListener mOnConfirmListener;
    private View.OnClickListener mOnCancelListener;

    public ConfirmDialog setContent(int contentId) {
        mContentId = contentId;
        return this;
    }

    public ConfirmDialog setContent(String content) {
        mContent = content;
        return this;
    }

    public ConfirmDialog setContentSpanned(SpannableString content) {
        mContent = content;
        return this;
    }

    public ConfirmDialog setConfirmTextResId(int textId) {
        mConfirmTextId = textId;
        return this;
    }

    public ConfirmDialog setCancelTextResId(int textId) {
        mCancelTextId = textId;
        return this;
    }

    public ConfirmDialog setHiddenCancel(boolean hidden) {
        mHiddenCancel = hidden;
        return this;
    }

    public ConfirmDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelListener(View.OnClickListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    /**
     * Only has effect if called before the dialog is built, since BaseDialog reads
     * isCanceledOnTouchOutside once in onCreateDialog.
     */
    public void setCanceledOnTouchOutside(boolean canceled) {
        mCanceledOnTouchOutside = canceled;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        TextView content = findViewById(R.id.content);
        // With neither message set, the layout's own text stays.
        if (mContent != null) content.setText(mContent);
        else if (mContentId != 0) content.setText(mContentId);
        TextView confirm = findViewById(R.id.confirm);
        confirm.setText(mConfirmTextId);
        confirm.setOnClickListener(this);
        TextView cancel = findViewById(R.id.cancel);
        cancel.setText(mCancelTextId);
        // A hidden cancel button takes no space, leaving confirm alone.
        cancel.setVisibility(mHiddenCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal is requested before the listener runs, whichever button was tapped.
        dismiss();
        // Any view other than confirm counts as cancel, and the listener gets the tapped button as
        // its argument.
        View.OnClickListener listener = v.getId() == R.id.confirm ? mOnConfirmListener : mOnCancelListener;
        if (listener != null) listener.onClick(v);
    }
}
