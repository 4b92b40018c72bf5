/*
 * Shows one fence on whichever map provider is active and lets the user edit or delete it. Once
 * the map has loaded, it fetches the fence by the id in the launching intent. It then draws a
 * marker, a circle of the fence radius, and an info window summing up radius, vehicle count, alarm
 * types and enter/exit time windows. The title-bar menu opens the editor or confirms and sends a
 * delete, and both network replies come back to onResult. A successful delete, or a reload result
 * from the editor, sets ReloadCode as this screen's result so its caller can refresh. Tapping the
 * info window opens the fence's vehicle list.
 */
package com.teldanix.admin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetFenceFromIdReq;
import com.work.api.open.model.GetFenceFromIdResp;
import com.work.api.open.model.RemoveFenceReq;
import com.work.api.open.model.client.OpenFence;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.io.File;

public class FenceDetailActivity extends MapViewActivity implements AMap.InfoWindowAdapter, GoogleMap.InfoWindowAdapter {

    /**
     * Built on the first tap of the title-bar button and reused on later taps.
     */
    private PopMenuHelper mMenu;
    /**
     * Fence from the last successful fetch, and null until then. The menu checks for null, but the
     * info window and vehicle-list code do not. Those are only reached through the marker, which
     * is added after this field is set.
     */
    private OpenFence mOpenFence;

    @Override
    public View onCustomTitleRight(TextView tvContent) {
        ImageView more = new ImageView(this);
        // The right padding is zero, so the icon sits against the title bar's edge while getting a
        // larger touch area on the left and vertically.
        more.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 10), 0, SizeUtils.dp2px(this, 10));
        more.setImageResource(R.mipmap.nav_caozuo_more);
        return more;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.detail, v, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Before the fetch returns there is nothing to edit or delete, so a toast is
                    // shown instead.
                    if (mOpenFence == null) {
                        ToastUtil.error(FenceDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }
                    // Captured as a final local so the confirm listener, which runs later, can
                    // send it.
                    final String id = mOpenFence.getId();
                    switch (menuItem.getItemId()) {
                        case R.id.editor:
                            // The editor's result comes back through onActivityResult, which
                            // reloads the fence when it is ReloadCode.
                            startActivityForResult(new Intent(FenceDetailActivity.this, FenceAddActivity.class).putExtra("FenceAddActivity", mOpenFence), 0);
                            break;
                        case R.id.delete:
                            new ConfirmDialog().setContent(R.string.text_delete_fence)
                                    .setOnConfirmListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            RemoveFenceReq request = new RemoveFenceReq();
                                            request.setIds(id);
                                            showProgressLoading(false, false);
                                            // The reply reaches onResult, which recognises it by
                                            // its request type.
                                            Cheoa.getSession().removeFence(request, FenceDetailActivity.this);
                                        }
                                    }).show(getSupportFragmentManager(), "delete");
                            break;
                    }
                    return false;
                }
            });
        }
        mMenu.showMenu(this);
    }

    private void requestData() {
        showProgressLoading(false, false);
        GetFenceFromIdReq request = new GetFenceFromIdReq();
        // The type string follows the active map provider, so the server knows which one the
        // coordinates are for.
        request.setType(isAMap() ? "amap" : "google");
        // The fence id is read from the extra keyed by this class's name, as set by the launching
        // screen.
        request.setId(getIntent().getStringExtra("FenceDetailActivity"));
        Cheoa.getSession().getFenceFromId(request, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ReloadCode matters. It is passed on to this screen's caller, and the fence is
        // fetched again so the map shows the edit.
        if (resultCode == Constants.ReloadCode) {
            setResult(Constants.ReloadCode);
            requestData();
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Both providers' adapters share one view builder. Their getInfoWindow returns null, so
        // these are the contents placed inside the provider's default frame.
        return createWindowInfo();
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        return createWindowInfo();
    }

    private View createWindowInfo() {
        // Inflated with no parent because the map provider hosts the view.
        View view = LayoutInflater.from(this).inflate(R.layout.mark_info_window_fence, null);
        //设置背景透明度
        view.findViewById(R.id.remark_layout).getBackground().mutate().setAlpha(220);
        TextView radiusTv = view.findViewById(R.id.radius);
        TextView countTv = view.findViewById(R.id.count);
        TextView alarmTv = view.findViewById(R.id.alarm);
        radiusTv.setText(getString(R.string.text_fence_radius, mOpenFence.getRadius()));
        countTv.setText(getString(R.string.text_fence_vehicle_num, mOpenFence.getCount()));
        alarmTv.setText(alarmContent(this, mOpenFence.getAlarm()));
        TextView enterContentTv = view.findViewById(R.id.enter_content);
        TextView outContentTv = view.findViewById(R.id.out_content);
        String enterBeginTime = mOpenFence.getEnterBeginTime();
        String enterEndTime = mOpenFence.getEnterEndTime();
        String outBeginTime = mOpenFence.getOutBeginTime();
        String outEndTime = mOpenFence.getOutEndTime();
        // An empty enter begin time means no time window is set. The exit line is hidden and the
        // enter line shows the text_fence_time_all string.
        if (TextUtils.isEmpty(enterBeginTime)) {
            outContentTv.setVisibility(View.GONE);
            enterContentTv.setText(R.string.text_fence_time_all);
        } else {
            outContentTv.setVisibility(View.VISIBLE);
            // If getLongTime puts the begin time after the end time, the window runs past midnight
            // and the end is shown with a "+1/" prefix. For example, begin 22:00 and end 06:00
            // shows the end as "+1/06:00".
            String enterTimeStr = DateUtil.getLongTime(enterBeginTime) > DateUtil.getLongTime(enterEndTime) ?
                    getString(R.string.text_enter_time, enterBeginTime, "+1/" + enterEndTime) : getString(R.string.text_enter_time, enterBeginTime, enterEndTime);
            enterContentTv.setText(enterTimeStr);
            // The exit window follows the same next-day rule, and is only formatted when the enter
            // begin time is set.
            String outTimeStr = DateUtil.getLongTime(outBeginTime) > DateUtil.getLongTime(outEndTime) ?
                    getString(R.string.text_out_time, outBeginTime, "+1/" + outEndTime) : getString(R.string.text_out_time, outBeginTime, outEndTime);
            outContentTv.setText(outTimeStr);
        }
        return view;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        super.onInfoWindowClick(marker);
        intentVehicle();
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        super.onInfoWindowClick(marker);
        intentVehicle();
    }

    private void intentVehicle() {
        // Opens the vehicle list for this fence by id, with the fence name as its title.
        FenceVehicleActivity.launcherFenceDetail(this, mOpenFence.getId(), mOpenFence.getFenceName());
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            // A delete reply is recognised by its request type and a fetch reply by its response
            // type.
            if (request instanceof RemoveFenceReq) {
                // The fence is gone, so the caller is told to reload and this screen closes.
                setResult(Constants.ReloadCode);
                finish();
            } else if (response instanceof GetFenceFromIdResp) {
                // Replacing the fence and clearing the map before redrawing means a reload after
                // an edit leaves no stale marker or circle.
                mOpenFence = ((GetFenceFromIdResp) response).getData();
                setTitleName(mOpenFence.getFenceName());
                int radius = mOpenFence.getRadius();
                if (isAMap()) {
                    mAMap.clear();
                    MarkerOptions options = new MarkerOptions();
                    LatLng latLng = new LatLng(mOpenFence.getLat(), mOpenFence.getLng());
                    options.position(latLng);

                    // Zoom level 12. AMap animates the camera, while the Google branch below jumps
                    // with moveCamera.
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    // The adapter is set before showInfoWindow so the window that opens uses
                    // createWindowInfo.
                    mAMap.setInfoWindowAdapter(this);
                    Marker marker = mAMap.addMarker(options);
                    marker.showInfoWindow();

                    CircleOptions circleOptions = new CircleOptions();
                    circleOptions.center(latLng);
                    // The fence radius goes straight into the circle, which both map APIs measure
                    // in metres.
                    circleOptions.radius(radius);
                    circleOptions.strokeColor(ContextCompat.getColor(this, R.color.color_2da0f0));
                    // Alpha 100 of 255 on near-black gives a translucent shade over the fenced
                    // area.
                    circleOptions.fillColor(Color.argb(100, 1, 1, 1));
                    circleOptions.strokeWidth(4);
                    mAMap.addCircle(circleOptions);
                } else {
                    mGoogleMap.clear();
                    com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
                    com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(mOpenFence.getLat(), mOpenFence.getLng());
                    options.position(latLng);
                    // Only the Google marker gets the azure hue. The AMap marker keeps its default
                    // icon.
                    options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 12));
                    mGoogleMap.setInfoWindowAdapter(this);
                    com.google.android.gms.maps.model.Marker marker = mGoogleMap.addMarker(options);
                    marker.showInfoWindow();

                    com.google.android.gms.maps.model.CircleOptions circleOptions = new com.google.android.gms.maps.model.CircleOptions();
                    circleOptions.center(latLng);
                    circleOptions.radius(radius);
                    circleOptions.strokeColor(ContextCompat.getColor(this, R.color.color_2da0f0));
                    circleOptions.fillColor(Color.argb(100, 1, 1, 1));
                    circleOptions.strokeWidth(4);
                    mGoogleMap.addCircle(circleOptions);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    /**
     * Builds the alarm label from a bitmask. Bit 0x0001 adds text_fence_alarm_1 and bit 0x0002
     * adds text_fence_alarm_2, joined by File.separator, which is "/" on Android. So alarm 3 gives
     * both labels as "first/second", alarm 0 gives an empty string, and other bits are ignored.
     */
    public static String alarmContent(Context context, int alarm) {
        StringBuilder builder = new StringBuilder();
        if ((alarm & 0x0001) > 0) {
            builder.append(context.getString(R.string.text_fence_alarm_1));
        }
        if ((alarm & 0x0002) > 0) {
            // The separator is added only when the first label is already present.
            if (TextUtils.isEmpty(builder)) {
                builder.append(context.getString(R.string.text_fence_alarm_2));
            } else {
                builder.append(File.separator);
                builder.append(context.getString(R.string.text_fence_alarm_2));
            }
        }
        return builder.toString();
    }

    @Override
    public void onMapLoaded() {
        // The fetch waits for the map, so onResult always has a loaded map to draw on.
        requestData();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the provider's default window frame, with getInfoContents supplying
        // what goes inside.
        return null;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }
}
