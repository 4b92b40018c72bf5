package com.teldanix.admin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.work.util.SLog;

import java.util.Locale;

/**
 * Base of the app's dialogs: the content is the layout named {@code dialog_} + the class's name
 * without "Dialog", then the init hooks run.
 */
public abstract class BaseDialog extends AppCompatDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String name = "dialog_" + getClass().getSimpleName().replace("Dialog", "").toLowerCase(Locale.ROOT);
        int layoutId = getResources().getIdentifier(name, "layout", requireContext().getPackageName());
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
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
        if (window != null) {
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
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
