/*
 * Full-screen guide that draws two sample vehicle markers, one with isDoing 1 and one with 0,
 * using the same marker helpers as the map. A stored flag limits it to a single showing:
 * showGuideDoing shows the guide only while the flag reads true, which is also the default when
 * nothing is stored, and sets it to false before showing. isGuideDoing reads the same flag without
 * changing it.
 */
package com.teldanix.admin.dialog;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.teldanix.admin.R;
import com.teldanix.admin.overlay.ClusterOverlayUtils;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.SharedUtils;
import com.work.util.SizeUtils;

/**
 * 车辆执行状态引导弹窗，只展示一次
 */
public class GuideDoingDialog extends BaseDialog implements View.OnClickListener {

    private static final String DOING = "doing";

    private FrameLayout mContainer;

    @Override
    public void onInitView() {
        super.onInitView();
        // mContainer is set only on the first pass, so running onInitView again on the same
        // instance does not add the markers twice.
        if (mContainer == null) {
            mContainer = findViewById(R.id.container);
            OpenVehicle openVehicle = new OpenVehicle();
            openVehicle.setIsDoing(1);
            openVehicle.setPlateNo("京AXXXXX");
            openVehicle.setDirection(60);
            openVehicle.setGpsStatus(2);
            Bitmap bitmap = ClusterOverlayUtils.getCar(getDialogContext(), openVehicle.getGpsStatus());
            View view = ClusterOverlayUtils.createSingleMarkerCar(getDialogContext(), openVehicle, bitmap);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The first marker sits 50dp from the start and 150dp from the top of the container.
            params.setMargins(SizeUtils.dp2px(getDialogContext(), 50), SizeUtils.dp2px(getDialogContext(), 150), 0, 0);
            mContainer.addView(view, params);

            openVehicle = new OpenVehicle();
            openVehicle.setIsDoing(0);
            openVehicle.setPlateNo("浙AXXXXX");
            openVehicle.setDirection(200);
            openVehicle.setGpsStatus(4);
            bitmap = ClusterOverlayUtils.getCar(getDialogContext(), openVehicle.getGpsStatus());
            view = ClusterOverlayUtils.createSingleMarkerCar(getDialogContext(), openVehicle, bitmap);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The second marker is anchored to the end side, 50dp from the end and 220dp from the
            // top.
            params.setMargins(0, SizeUtils.dp2px(getDialogContext(), 220), SizeUtils.dp2px(getDialogContext(), 50), 0);
            params.gravity = Gravity.END;
            mContainer.addView(view, params);
        }
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                dismiss();
                break;
        }
    }

    @Override
    public boolean isFull() {
        return true;
    }

    public static GuideDoingDialog showGuideDoing(FragmentManager fm) {
        // The flag is cleared before show, so even an immediately dismissed guide is not offered
        // again. Callers receive null when it was already shown.
        if (SharedUtils.getBoolean(DOING, true)) {
            SharedUtils.putData(DOING, false);
            GuideDoingDialog doingDialog = new GuideDoingDialog();
            doingDialog.show(fm, "guide_doing");
            return doingDialog;
        }
        return null;
    }

    public static boolean isGuideDoing() {
        return SharedUtils.getBoolean(DOING, true);
    }

}
