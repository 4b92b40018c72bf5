package com.teldanix.admin.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.admin.R;

/**
 * Asks for one value: a title, an input with a hint, cancel and confirm. Cancel closes it; confirm
 * calls the listener, which reads {@link #value()} and closes the dialog itself when the value
 * will do. The plain dialog takes a number; {@link #approvalEditorDialog()} takes a remark.
 */
public class EditorDialog extends BaseDialog {
    private int mTitleResId;
    private int mEditorHintResId = R.string.hint_editor_number;
    private int mInputType = InputType.TYPE_CLASS_NUMBER;
    private String mDefaultValue;
    private View.OnClickListener mOnConfirmListener;
    private EditText mEditor;

    /**
     * The dialog for the remark of an approval or the reason of a veto.
     */
    public static EditorDialog approvalEditorDialog() {
        EditorDialog dialog = new EditorDialog().setEditorHintResId(R.string.hint_remark);
        // The input type has no setter; only this factory changes it from a number.
        dialog.mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        return dialog;
    }

    public EditorDialog setTitleResId(int titleResId) {
        mTitleResId = titleResId;
        return this;
    }

    public EditorDialog setEditorHintResId(int editorHintResId) {
        mEditorHintResId = editorHintResId;
        return this;
    }

    public int getEditorHintResId() {
        return mEditorHintResId;
    }

    public EditorDialog setOnConfirmListener(View.OnClickListener listener) {
        mOnConfirmListener = listener;
        return this;
    }

    /**
     * The text the input shows when the dialog opens.
     */
    public void setDefaultValue(String defaultValue) {
        mDefaultValue = defaultValue;
    }

    /**
     * The text entered, trimmed.
     */
    public String value() {
        // Empty before the view is built.
        return mEditor == null ? "" : mEditor.getText().toString().trim();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        TextView title = findViewById(R.id.title);
        if (mTitleResId != 0) title.setText(mTitleResId);
        // With no title resource, an id of 0, the title is hidden.
        title.setVisibility(mTitleResId == 0 ? View.GONE : View.VISIBLE);
        mEditor = findViewById(R.id.editor);
        mEditor.setInputType(mInputType);
        mEditor.setHint(mEditorHintResId);
        // A null default leaves the input empty.
        mEditor.setText(mDefaultValue);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        // Confirm does not close the dialog, so the listener can keep it open for a value that
        // will not do.
        findViewById(R.id.confirm).setOnClickListener(v -> {
            if (mOnConfirmListener != null) mOnConfirmListener.onClick(v);
        });
    }
}
