/*
 * Gives every dialog in the app one frame: a fragment-hosted dialog without a title, whose content
 * view is looked up from the class and inflated, then filled by the subclass hooks onInitView and
 * onInitValue in that order. Subclasses shape the window by overriding isFull, widthRatio,
 * onGravity, onDimAmount and isCanceledOnTouchOutside, or by calling setFlagNotFocusable and
 * setBackgroundTransparent before the dialog starts. onStart applies all of these to the window. A
 * dismissal is passed on to the single listener set through setOnDismissListener.
 */
package com.teldanix.admin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.teldanix.admin.utils.Util;
import com.work.util.SLog;


/**
 * Base of the app's dialogs: the content is the layout named {@code dialog_} + the class's name
 * without "Dialog", then the init hooks run.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {
    private OnDismissListener mOnDismissListener;
    /**
     * Both flags are read only in onStart, so setting one after the dialog has started takes
     * effect on its next start.
     */
    private boolean mNotFocusable;
    private boolean mBackgroundTransparent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateDialog builds the dialog; a theme of 0 keeps the default one.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Read once when the dialog is built, so overrides must return their final answer by then.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = Util.layoutByName(requireContext(), getClass(), "Dialog");
        // 0 is not a valid resource id; the fragment then has no view and nothing is inflated.
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A hook that throws is logged with the class's simple name and swallowed, so the dialog
        // still shows with whatever was set before the failure.
        try {
            // Views are found and wired first, so onInitValue can fill them or start loading data
            // into them.
            onInitView();
            onInitValue();
        } catch (Exception e) {
            SLog.e(getClass().getSimpleName() + ": " + e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        if (isFull()) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Width is a share of the screen, truncated to whole pixels: 1080 pixels at 0.85 gives
            // 918. Height follows the content.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * widthRatio()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setGravity(onGravity());
        window.setDimAmount(onDimAmount());
        if (mBackgroundTransparent) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mNotFocusable) window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss(dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    public BaseDialog setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /**
     * Whether the dialog is on screen.
     */
    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isFull() {
        return false;
    }

    /**
     * The dialog's width as a share of the screen's.
     */
    public float widthRatio() {
        return 0.85f;
    }

    public int onGravity() {
        return Gravity.CENTER;
    }

    public float onDimAmount() {
        return 0.5f;
    }

    /**
     * Lets touches and keys reach the screen behind the dialog.
     */
    public void setFlagNotFocusable() {
        mNotFocusable = true;
    }

    public void setBackgroundTransparent() {
        mBackgroundTransparent = true;
    }

    public void onInitView() {
    }

    public void onInitValue() {
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public Context getDialogContext() {
        return requireContext();
    }

    public <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }
}
