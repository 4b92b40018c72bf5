/*
 * Shows a full-screen blurred and dimmed dialog with two share buttons and a close button. The
 * base blur dialog supplies the backdrop. onCreate picks a full-screen no-title theme,
 * onCreateDialog clears the window background and stretches the window to the screen, and
 * onCreateView builds the content and fades it in. Each share button passes a page string, a
 * description string and an icon resource to the ShareWxFactory instance obtained for the current
 * context.
 */
package com.teldanix.admin.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.teldanix.admin.R;
import com.teldanix.admin.factory.ShareWxFactory;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class ShareAppFragment extends SupportBlurDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set here, before the dialog exists, so that the full-screen no-title theme
        // applies when onCreateDialog builds the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shareapp, container, false);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.share_manager).setOnClickListener(this);
        view.findViewById(R.id.share_driver).setOnClickListener(this);

        View contentView = view.findViewById(R.id.container);

        // Only the inner container fades in, over 1000 ms; the outer inflated layout is not
        // animated.
        YoYo.with(Techniques.FadeIn).duration(1000).playOn(contentView);

        contentView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if(window != null){
            // A transparent window background lets the blurred, dimmed backdrop show around the
            // content instead of the theme's own fill; the match-parent size below makes the
            // window cover the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.share_manager:
                // The manager and driver shares differ only in their page and description strings
                // and in the launcher icon they pass.
                ShareWxFactory.getInstance(getContext()).shareWxWeb(getResources().getString(R.string.share_wx_manager_page),
                        getResources().getString(R.string.share_wx_manager_desc), R.mipmap.ic_launcher);
                break;
            case R.id.share_driver:
                ShareWxFactory.getInstance(getContext()).shareWxWeb(getResources().getString(R.string.share_wx_driver_page),
                        getResources().getString(R.string.share_wx_driver_desc), R.mipmap.ic_launcher_driver);
                break;
        }
    }
}
