/*
 * Shows one scheduling record fetched by id and offers the actions its current state allows.
 * onInitValue reads the id from the launching intent and calls requestData. The server answer
 * arrives in onResult, which does four things: it fills every section, inserts server-defined
 * custom fields through addCustomize, rebuilds the overflow menu from the status bit flags and
 * grab state, and builds a route map dialog from stored path points. Menu choices either open
 * other screens or send status, grab, delete or share requests, and those answers also come back
 * through onResult. A successful status or grab change sets the ReloadCode result and fetches the
 * record again, while a successful delete sets it and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.DetailImageAdapter;
import com.teldanix.admin.adapter.SchedulingDriverVehicleAdapter;
import com.teldanix.admin.adapter.SchedulingTaskAdapterDriverAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.RouteMapDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.utils.Constants;
import com.teldanix.admin.utils.DateUtil;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSchedulingFromIdReq;
import com.work.api.open.model.GetSchedulingFromIdResp;
import com.work.api.open.model.GetSharePathReq;
import com.work.api.open.model.GetSharePathResp;
import com.work.api.open.model.RemoveSchedulingReq;
import com.work.api.open.model.SetGrabingReq;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenPoint;
import com.work.api.open.model.client.OpenRoute;
import com.work.api.open.model.client.OpenScheduling;
import com.work.api.open.model.client.OpenShare;
import com.work.util.PhoneUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Each network call in this class passes the activity itself as the listener, so every answer is
 * handled in the onResult override. The click listener interface serves the contact phone row and
 * the route map row.
 */
public class SchedulingTaskDetailActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Created together with the title button in onCustomTitleRight. Its popup is created and
     * filled only in onResult, so before the first successful load getMenu can be empty and the
     * right click does nothing.
     */
    private PopMenuHelper mMenu;
    private TextView mSchedulingType;
    private TextView mCustomerName;
    private TextView mCityName;
    private View mCityNameLayout;
    private TextView mContactsName;
    private TextView mContactsPhone;
    private TextView mContactsAddress;
    private TextView mOrderType;
    private TextView mOrderNumber;
    private View mSchAssignTypeLayout;
    private TextView mAssignType;
    private TextView mStartPoint;
    private TextView mEndPoint;
    private TextView mStartDate;
    private TextView mStartTime;
    private TextView mActualStart;
    private TextView mEndDate;
    private TextView mEndTime;
    private TextView mActualEnd;
    private TextView mMinute;
    private TextView mMileage;
    private TextView mDriverMessage;
    private View mCustomTitleLayout;
    private LinearLayout mCustomLayout;
    /**
     * Shows the record's driver and vehicle rows read-only: delete buttons are turned off in
     * onInitValue, and rows are replaced on each load through setNewData.
     */
    private SchedulingDriverVehicleAdapter mAddDriverVehicleAdapter;
    private RecyclerView mVehicleDriverView;
    private View mVehicleDriverLayout;
    private View mVehicleDriverDetailLayout;
    private TextView mSettlementName;
    private TextView mJobFee;
    private TextView mDriverFee;
    private TextView mSmsModal;
    private TextView mRemark;
    private TextView mSchedulingStatus;
    private TextView mGrabStatus;

    private View mStarCommentTitleLayout;
    private View mStarCommentLayout;
    private LinearLayout mStarLayout;
    private TextView mComment;

    /**
     * Record id sent with every GetSchedulingFromIdReq; set once in onInitValue and reused by each
     * reload.
     */
    private String mId;
    private TextView mRouteName;
    private View mRouteLayout;

    /**
     * Null until the first successful load. The menu handlers and the phone click read it without
     * a check, which works because their menu items and the phone listener are only added in
     * onResult after it is set.
     */
    private OpenScheduling mOpenScheduling;
    /**
     * Created on the first load that has route detail and kept across reloads, so later loads
     * overwrite its route, distance, duration and fee instead of making a new dialog.
     */
    private RouteMapDialog mRouteMap;

    private LinearLayout mWaysLayout;
    private View mRoutePathLayout;
    private TextView mRouteDistance;
    private TextView mRouteDuration;
    private TextView mRouteFee;

    /**
     * The four section containers below are the parents of the built-in rows; addCustomize looks
     * up an anchor row's position inside one of them to insert a custom field right after it.
     */
    private LinearLayout mContactsLayout;
    private LinearLayout mLayout2;
    private LinearLayout mFeeLayout;
    private LinearLayout mLayout4;

    /**
     * Only binds views; nothing is filled until the record arrives in onResult.
     */
    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mContactsLayout = findViewById(R.id.layout1);
        mLayout2 = findViewById(R.id.layout2);
        mFeeLayout = findViewById(R.id.layout3);
        mLayout4 = findViewById(R.id.layout4);
        mSchedulingType = findViewById(R.id.scheduling_type);

        mRouteName = findViewById(R.id.route_name);
        mRouteLayout = findViewById(R.id.route_layout);

        mCustomerName = findViewById(R.id.customer_name);
        mContactsName = findViewById(R.id.contacts_name);
        mContactsPhone = findViewById(R.id.contact_phone);
        mContactsAddress = findViewById(R.id.contacts_address);
        mCityNameLayout = findViewById(R.id.city_name_layout);
        mCityName = findViewById(R.id.city_name);

        mOrderType = findViewById(R.id.order_type);
        mOrderNumber = findViewById(R.id.order_number);
        mSchAssignTypeLayout = findViewById(R.id.sch_assign_type_layout);
        mAssignType = findViewById(R.id.sch_assign_type);
        mStartPoint = findViewById(R.id.start_point);
        mEndPoint = findViewById(R.id.end_point);
        mStartDate = findViewById(R.id.s_date);
        mStartTime = findViewById(R.id.s_time);
        mActualStart = findViewById(R.id.actual_start);
        mEndDate = findViewById(R.id.e_date);
        mEndTime = findViewById(R.id.e_time);
        mActualEnd = findViewById(R.id.actual_end);
        mMinute = findViewById(R.id.minute);
        mMileage = findViewById(R.id.mileage);
        mDriverMessage = findViewById(R.id.driver_message);
        mCustomTitleLayout = findViewById(R.id.custom_title_layout);
        mCustomLayout = findViewById(R.id.custom_layout);
        mVehicleDriverView = findViewById(R.id.driver_vehicle_view);
        mVehicleDriverLayout = findViewById(R.id.vehicle_driver_layout);
        mVehicleDriverDetailLayout = findViewById(R.id.vehicle_driver_detail_layout);
        mSettlementName = findViewById(R.id.settlement_name);
        mJobFee = findViewById(R.id.job_fee);
        mDriverFee = findViewById(R.id.driver_fee);
        mSmsModal = findViewById(R.id.sms_modal);
        mRemark = findViewById(R.id.remark);
        mSchedulingStatus = findViewById(R.id.scheduling_status);
        mGrabStatus = findViewById(R.id.grab_status);

        mStarCommentTitleLayout = findViewById(R.id.star_comment_title_layout);
        mStarCommentLayout = findViewById(R.id.star_comment_layout);
        mStarLayout = findViewById(R.id.star_layout);
        mComment = findViewById(R.id.comment);

        mWaysLayout = findViewById(R.id.ways_layout);
        mRoutePathLayout = findViewById(R.id.route_layout_path);
        mRouteDistance = findViewById(R.id.distance);
        mRouteDuration = findViewById(R.id.duration);
        mRouteFee = findViewById(R.id.route_fee);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The route row opens mRouteMap; the click is ignored until a load with route detail has
        // created the dialog.
        mRoutePathLayout.setOnClickListener(this);
        mVehicleDriverView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; onResult supplies the driver list, and the list's visibility
        // follows the adapter's item count.
        mAddDriverVehicleAdapter = new SchedulingDriverVehicleAdapter(null);
        mAddDriverVehicleAdapter.setShowDelete(false);
        mVehicleDriverView.setAdapter(mAddDriverVehicleAdapter);
        mVehicleDriverView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .colorResId(R.color.background_color)
                        .build());

        // The id is looked up first under this class's simple name as the extra key; if that is
        // missing or empty it falls back to a plain "id" entry in the extras, and stays null when
        // neither exists.
        mId = getIntent().getStringExtra(SchedulingTaskDetailActivity.class.getSimpleName());
        if (TextUtils.isEmpty(mId)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mId = extras.getString("id");
            }
        }
        // The first load shows the default progress indicator; later reloads call
        // showProgressLoading(false, false) before requestData.
        showProgressLoading();
        requestData();
    }

    /**
     * Asks the server for the full record of mId; the answer is handled by the
     * GetSchedulingFromIdResp branch of onResult.
     */
    private void requestData() {
        GetSchedulingFromIdReq req = new GetSchedulingFromIdReq();
        req.setId(mId);
        Cheoa.getSession().getSchedulingFromId(req, this);
    }

    /**
     * Supplies the right title button: an image with 15dp left and 10dp top and bottom padding.
     * The popup helper is attached here, but its items are added only after each load in onResult,
     * so the handler below can rely on mOpenScheduling.
     */
    @Override
    public View onCustomTitleRight(TextView textView) {
        ImageView imageView = new ImageView(this);
        imageView.setPadding(SizeUtils.dp2px(this, 15), SizeUtils.dp2px(this, 10), 0,
                SizeUtils.dp2px(this, 10));
        imageView.setImageResource(R.mipmap.nav_caozuo_more);

        // Each branch maps one menu item id to an action. Items that change server state first ask
        // for confirmation through ConfirmDialog and send the request only from the confirm
        // listener.
        mMenu = new PopMenuHelper(imageView, menuItem -> {
            // The menu title is logged for this screen; any exception from logging is ignored so
            // it can never block the chosen action.
            try {
                Cheoa.getSession().activityLog("排班详情", menuItem.getTitle().toString());
            } catch (Exception e) {
            }

            switch (menuItem.getItemId()) {
                // Notifying the customer sends status 32 to the server.
                case R.id.customer_name:
                    new ConfirmDialog()
                            .setContent(R.string.text_scheduling_customer_content)
                            .setOnConfirmListener(view -> updateStatus(32))
                            .show(getSupportFragmentManager(), "customer");
                    break;
                case R.id.driver:
                    // With grab value 1 the item's action depends on the user's grab setting. With
                    // "2" it opens the driver assignment screen, passing the planned dates, times
                    // and order type. With any other value it asks to start grabbing and sends
                    // SetGrabingReq, whose success reloads the record.
                    if (mOpenScheduling.getIsGrab() == 1) {
                        String useGrab = getLoginUser().getUseGrab();
                        if ("2".equals(useGrab)) {
                            SchedulingAssignDriverActivity.launcherAssignDriver(this,
                                    mOpenScheduling.getId(),
                                    mOpenScheduling.getStartDate(),
                                    mOpenScheduling.getStartTime(),
                                    mOpenScheduling.getEndDate(),
                                    mOpenScheduling.getEndTime(), mOpenScheduling.getOrderType());
                            // Returns straight away so the shared return at the end is skipped;
                            // both return false.
                            return false;
                        }

                        new ConfirmDialog()
                                .setContent(R.string.text_scheduling_notice_grab_content)
                                .setOnConfirmListener(view -> {
                                    SetGrabingReq req = new SetGrabingReq();
                                    req.setSchedulingId(mOpenScheduling.getId());
                                    showProgressLoading(false, false);
                                    Cheoa.getSession().setGrabing(req, this);
                                })
                                .show(getSupportFragmentManager(), "grab");
                    } else {
                        // The mask test passes only when status has no bits outside the mask:
                        // status 0 or 2 gives (s & 2) == s and sends status 4, while status 8
                        // gives 0 != 8 and falls through.
                        int schedulingStatus = mOpenScheduling.getSchedulingStatus();
                        if ((schedulingStatus & 2) == schedulingStatus) {
                            new ConfirmDialog()
                                    .setContent(R.string.text_scheduling_notice_driver_content)
                                    .setOnConfirmListener(view -> updateStatus(4))
                                    .show(getSupportFragmentManager(), "driver");
                        } else if ((schedulingStatus & 0x38) == schedulingStatus) {
                            new ConfirmDialog()
                                    .setContent(R.string.text_scheduling_complete_content)
                                    .setOnConfirmListener(view -> updateStatus(64))
                                    .show(getSupportFragmentManager(), "complete");
                        }
                    }
                    break;
                // The record id is put under SchedulingTaskAddKnockOffActivity's simple name as
                // the extra key. Request code 0 is not checked on return; onActivityResult reacts
                // to the result code only.
                case R.id.close:
                    startActivityForResult(new Intent(this, SchedulingKnockOffActivity.class)
                            .putExtra(SchedulingTaskAddKnockOffActivity.class.getSimpleName(), mOpenScheduling.getId()), 0);
                    break;
                // Opens an in-app web page for the car-hailing form with this record's id appended
                // as the id query parameter.
                case R.id.chain:
                    WebHighActivity.startWebView(this, "https://mh5.dispatch.example/#/scheduling/car-hailing/add?id=" + mOpenScheduling.getId(), null, true);
                    break;
                // The editor receives the id under the same extra key as the knock-off screen;
                // returning ReloadCode reloads this screen.
                case R.id.editor: // 编辑
                    startActivityForResult(new Intent(this, SchedulingTaskAddActivity.class)
                            .putExtra(SchedulingTaskAddKnockOffActivity.class.getSimpleName(), mOpenScheduling.getId()), 0);
                    break;
                // After confirmation, sends RemoveSchedulingReq with this single id; success
                // closes the screen with ReloadCode in onResult.
                case R.id.delete: // 排班删除
                    new ConfirmDialog()
                            .setContent(R.string.text_delete_scheduling)
                            .setOnConfirmListener(view -> {
                                RemoveSchedulingReq req = new RemoveSchedulingReq();
                                req.setIds(mOpenScheduling.getId());
                                showProgressLoading(false, false);
                                Cheoa.getSession().removeScheduling(req, this);
                            }).show(getSupportFragmentManager(), "remove");
                    break;
                case R.id.complete:
                    new ConfirmDialog()
                            .setContent(R.string.text_scheduling_complete_content)
                            .setOnConfirmListener(view -> updateStatus(64))
                            .show(getSupportFragmentManager(), "complete");
                    break;
                case R.id.range:
                    RangeLngLatActivity.launcherRangeLngLat(this, mOpenScheduling.getId(), 0, 0, false);
                    break;
                // Opens the operations history list for this id without waiting for a result.
                case R.id.executed: // 操作记录
                    startActivity(new Intent(this, SchedulingOperationsHistoryActivity.class)
                            .putExtra(SchedulingOperationsHistoryActivity.class.getSimpleName(), mOpenScheduling.getId()));
                    break;
                // The share path comes back as GetSharePathResp in onResult, which passes its path
                // and title to the WeChat share factory; nothing is shared when the data is null.
                case R.id.share_friends: // 分享给好友
                    showProgressLoading(false, false);
                    GetSharePathReq request = new GetSharePathReq();
                    request.setSchedulingId(mOpenScheduling.getId());
                    Cheoa.getSession().getSharePath(request, this);
                    break;
            }
            // Returning false for every item leaves the click unconsumed by this listener.
            return false;
        });
        return imageView;
    }

    /**
     * Sends one status code for the current record. The codes used are 4 to notify the driver, 32
     * to notify the customer and 64 to complete. On success onResult shows a toast, sets
     * ReloadCode and reloads, so the menu is rebuilt for the new status.
     */
    private void updateStatus(int status) {
        UpdateStatusReq req = new UpdateStatusReq();
        req.setIds(mOpenScheduling.getId());
        req.setSchedulingStatus(status);
        showProgressLoading(false, false);
        Cheoa.getSession().updateStatus(req, this);
    }

    /**
     * Shows the popup only once onResult has created and filled it.
     */
    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        if (mMenu != null && mMenu.getMenu() != null) {
            mMenu.getMenu().show();
        }
    }

    /**
     * Dialing uses the phone number stored in the loaded record, not the text currently shown.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_phone:
                PhoneUtils.dial(this, mOpenScheduling.getContactsPhone());
                break;
            case R.id.route_layout_path:
                if (mRouteMap != null) {
                    mRouteMap.show(getSupportFragmentManager(), "route_map");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request code is ignored. Any child screen that returns ReloadCode passes the same code
     * on to this screen's caller and then reloads the record so edits show up.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.ReloadCode) {
            setResult(resultCode);
            showProgressLoading(false, false);
            requestData();
        }
    }

    /**
     * Starts the main screen through its launcher helper before the default back handling finishes
     * this one.
     */
    @Override
    public void onBackPressed() {
        MainActivity.launcherNeedMainActivity(this);
        super.onBackPressed();
    }

    // Fields anchored to a built-in field are collected on the first pass and inserted after it on a second pass
    private void addCustomize(List<OpenCustomize> customize, boolean isRe) {
        // Builds one view per custom field. A field with no known anchor, or whose anchor row is
        // not found, goes to mCustomLayout. Fields anchored to a built-in row are placed next to
        // that row in the second pass, so their views live in other containers. Views from any
        // earlier load are taken off their parents first, so a reload does not duplicate fields.
        LayoutInflater inflater = LayoutInflater.from(this);
        // The tag holds every view created by the last call, including views inserted into other
        // sections, so the next load can find and detach them wherever they ended up.
        List<View> tags = (List<View>) mCustomLayout.getTag();

        List<OpenCustomize> anchoredList = null;

        // Only the first pass clears old views and collects anchored fields; the second pass
        // reuses the tag list read above, which already holds this load's first-pass views.
        if (!isRe) {
            anchoredList = new ArrayList<>();

            if (tags != null && tags.size() > 0) {
                for (View tag : tags) {
                    ViewGroup view = (ViewGroup) tag.getParent();
                    if (view != null) {
                        view.removeView(tag);
                    }
                }
                tags.clear();
            } else {
                tags = new ArrayList<>();
            }
        }

        // In the first pass, a view is inflated for an anchored field and tracked, but never
        // attached. The second pass inflates a fresh view for the same field and inserts that one.
        for (OpenCustomize openCustomize : customize) {
            View view;
            // Type 7 is shown as a horizontal image strip; every other type is a name and text
            // value row.
            if (openCustomize.getType() == 7) {
                view = inflater.inflate(R.layout.scheduling_customize_detail_img, mCustomLayout, false);
                String img = openCustomize.getImage();
                List<String> list = new ArrayList<>();
                if (!TextUtils.isEmpty(img)) {
                    // Several images come as one string split on semicolons, so "a;b" gives two
                    // entries. When the image string is empty, a non-empty value is used as a
                    // single entry, and with neither the strip is empty.
                    String[] split = img.split(";");
                    list = new ArrayList<>(Arrays.asList(split));
                } else {
                    String value = openCustomize.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        list.add(value);
                    }
                }

                DetailImageAdapter imageAdapter = new DetailImageAdapter(list);
                RecyclerView recyclerView = view.findViewById(R.id.other_recycler_view);
                // The reverse layout flag makes the horizontal list start from the end side.
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
                recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                        .color(Color.TRANSPARENT)
                        .sizeResId(R.dimen.dp_10)
                        .build());
                recyclerView.setAdapter(imageAdapter);
            } else {
                view = inflater.inflate(R.layout.scheduling_customize_text, mCustomLayout, false);
                TextView textView = view.findViewById(R.id.value);
                textView.setText(openCustomize.getValue());
            }
            TextView nameView = view.findViewById(R.id.name);
            nameView.setText(openCustomize.getName());
            // Stays -1 for any unknown position key, which sends the field to the custom section.
            int index = -1;
            LinearLayout linearLayout = null;

            // getManagerPos must not be null, because a switch on a String throws
            // NullPointerException for null. Most keys anchor to the parent row of a built-in
            // TextView inside one of the four section containers.
            switch (openCustomize.getManagerPos()) {
                case "contactsName":
                    index = mContactsLayout.indexOfChild((View) mContactsName.getParent());
                    if (index != -1) {
                        linearLayout = mContactsLayout;
                    }
                    break;
                case "contactsPhone":
                    index = mContactsLayout.indexOfChild((View) mContactsPhone.getParent());
                    if (index != -1) {
                        linearLayout = mContactsLayout;
                    }
                    break;
                case "contactsAddress":
                    index = mContactsLayout.indexOfChild((View) mContactsAddress.getParent());
                    if (index != -1) {
                        linearLayout = mContactsLayout;
                    }
                    break;
                case "customerName":
                    index = mContactsLayout.indexOfChild((View) mCustomerName.getParent());
                    if (index != -1) {
                        linearLayout = mContactsLayout;
                    }
                    break;
                case "schAssignType":
                    index = mLayout2.indexOfChild((View) mAssignType.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "startName":
                case "startStop":
                    index = mLayout2.indexOfChild((View) mStartPoint.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "endName":
                case "endStop":
                    index = mLayout2.indexOfChild((View) mEndPoint.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "startDate":
                    index = mLayout2.indexOfChild((View) mStartDate.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "startTime":
                    index = mLayout2.indexOfChild((View) mStartTime.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "actualStart":
                    index = mLayout2.indexOfChild((View) mActualStart.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "endDate":
                    index = mLayout2.indexOfChild((View) mEndDate.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "endTime":
                    index = mLayout2.indexOfChild((View) mEndTime.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "actualEnd":
                    index = mLayout2.indexOfChild((View) mActualEnd.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "mileage":
                    index = mLayout2.indexOfChild((View) mMileage.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "driverMessage":
                    index = mLayout2.indexOfChild((View) mDriverMessage.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                case "jobFee":
                    // This anchor is the TextView itself rather than its parent, so it only
                    // matches when mJobFee is a direct child of mFeeLayout.
                    index = mFeeLayout.indexOfChild(mJobFee);
                    if (index != -1) {
                        linearLayout = mFeeLayout;
                    }
                    break;
                case "driverFee":
                    index = mFeeLayout.indexOfChild((View) mDriverFee.getParent());
                    if (index != -1) {
                        linearLayout = mFeeLayout;
                    }
                    break;
                case "settlementName":
                    index = mFeeLayout.indexOfChild((View) mSettlementName.getParent());
                    if (index != -1) {
                        linearLayout = mFeeLayout;
                    }
                    break;
                case "noticeName":
                    index = mLayout4.indexOfChild((View) mSmsModal.getParent());
                    if (index != -1) {
                        linearLayout = mLayout4;
                    }
                    break;
                case "remark":
                    index = mLayout4.indexOfChild((View) mRemark.getParent());
                    if (index != -1) {
                        linearLayout = mLayout4;
                    }
                    break;
                // A country number field is anchored to the same contact phone row as
                // contactsPhone.
                case "countryNumber":
                    index = mContactsLayout.indexOfChild((View) mContactsPhone.getParent());
                    if (index != -1) {
                        linearLayout = mContactsLayout;
                    }
                    break;
                case "orderType":
                    index = mLayout2.indexOfChild((View) mOrderType.getParent());
                    if (index != -1) {
                        linearLayout = mLayout2;
                    }
                    break;
                default:
                    break;
            }

            // indexOfChild is evaluated for each field at the time it is placed, so earlier
            // insertions into the same container are already counted.
            if (index == -1) {
                mCustomLayout.addView(view);
            } else {
                // linearLayout is always set when index is not -1, so the null test here never
                // skips an insert.
                if (isRe) {
                    if (linearLayout != null) {
                        linearLayout.addView(view, index + 1);
                    }
                } else {
                    // anchoredList is non-null here because this branch only runs when isRe is false.
                    anchoredList.add(openCustomize);
                }
            }
            // Deferred views are tracked too. In the second pass, new views are appended to the
            // same tag list, because the first pass stored it before the recursive call.
            tags.add(view);
        }
        // Both passes store the same list object, so after the second pass it holds the first-pass
        // views and the views actually inserted.
        mCustomLayout.setTag(tags);

        if (!isRe && anchoredList != null) {
            if (anchoredList.size() > 0) {
                // Each field is inserted at anchor + 1, so inserting in reverse keeps the server
                // order. With A then B both after a row at index 2, B goes to 3 first, then A goes
                // to 3 and pushes B to 4, giving A, B.
                Collections.reverse(anchoredList);
                addCustomize(anchoredList, true);
            }
        }
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        // The first branch tests the response type and the others test the request type. On
        // failure, only the server message is shown as a warning and nothing on screen changes.
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof GetSchedulingFromIdResp) {
                // Stored before anything else so every later step and every menu handler read this
                // load's record.
                mOpenScheduling = ((GetSchedulingFromIdResp) resp).getData();

                // Hidden first so the route name row shows only for type 1; types outside 1 to 5
                // get the generic label.
                mRouteLayout.setVisibility(View.GONE);
                switch (mOpenScheduling.getSchedulingType()) {
                    case 1:
                        mSchedulingType.setText(R.string.text_scheduling_type_1);
                        mRouteLayout.setVisibility(View.VISIBLE);
                        mRouteName.setText(mOpenScheduling.getRouteName());
                        break;
                    case 2:
                        mSchedulingType.setText(R.string.text_scheduling_type_2);
                        break;
                    case 3:
                        mSchedulingType.setText(R.string.text_scheduling_type_3);
                        break;
                    case 4:
                        mSchedulingType.setText(R.string.text_scheduling_type_4);
                        break;
                    case 5:
                        mSchedulingType.setText(R.string.text_scheduling_type_5);
                        break;
                    default:
                        mSchedulingType.setText(R.string.text_scheduling_type_none);
                        break;
                }

                mCustomerName.setText(mOpenScheduling.getCustomerName());
                mContactsName.setText(mOpenScheduling.getContactsName());
                mContactsPhone.setText(mOpenScheduling.getContactsPhone());
                // The listener is attached only after data arrives, so the dial action always has
                // a loaded record.
                mContactsPhone.setOnClickListener(this);
                mContactsAddress.setText(mOpenScheduling.getContactsAddress());
                String cityName = mOpenScheduling.getCityName();
                // Empty or null city hides the whole city row instead of showing a blank value;
                // the assignment type row below works the same way.
                if (TextUtils.isEmpty(cityName)) {
                    mCityNameLayout.setVisibility(View.GONE);
                } else {
                    mCityNameLayout.setVisibility(View.VISIBLE);
                    mCityName.setText(cityName);
                }

                mOrderNumber.setText(mOpenScheduling.getOrderNumber());
                mOrderType.setText(mOpenScheduling.getOrderType());
                String name = mOpenScheduling.getSchAssignTypeName();
                if (TextUtils.isEmpty(name)) {
                    mSchAssignTypeLayout.setVisibility(View.GONE);
                } else {
                    mSchAssignTypeLayout.setVisibility(View.VISIBLE);
                    mAssignType.setText(name);
                }

                mStartPoint.setText(mOpenScheduling.getStartStop());
                mEndPoint.setText(mOpenScheduling.getEndStop());
                mStartDate.setText(mOpenScheduling.getStartDate());
                mStartTime.setText(mOpenScheduling.getStartTime());
                mActualStart.setText(mOpenScheduling.getActualStart());
                mEndDate.setText(mOpenScheduling.getEndDate());
                mEndTime.setText(mOpenScheduling.getEndTime());
                mActualEnd.setText(mOpenScheduling.getActualEnd());
                mMinute.setText(mOpenScheduling.getMinute());
                mMileage.setText(mOpenScheduling.getMileage());
                mDriverMessage.setText(mOpenScheduling.getDriverMessage());

                // 自定义
                addCustomize(mOpenScheduling.getOpenExtend().getCustomize(), false);

                // Only unanchored fields are children of mCustomLayout, so the custom section and
                // its title are hidden when every field was placed beside a built-in row.
                mCustomLayout.setVisibility(mCustomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
                mCustomTitleLayout.setVisibility(mCustomLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

                List<OpenDriver> driverList = mOpenScheduling.getSons();

                // The driver section and its detail layout are shown only when the adapter has at
                // least one row after setNewData.
                mAddDriverVehicleAdapter.setNewData(driverList);
                mVehicleDriverLayout.setVisibility(mAddDriverVehicleAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                mVehicleDriverDetailLayout.setVisibility(mAddDriverVehicleAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                mSettlementName.setText(mOpenScheduling.getSettlementName());
                mJobFee.setText(mOpenScheduling.getJobFee());
                mDriverFee.setText(mOpenScheduling.getDriverFee());
                mSmsModal.setText(mOpenScheduling.getNoticeName());
                mRemark.setText(mOpenScheduling.getRemark());

                String star = mOpenScheduling.getStar();
                String content = mOpenScheduling.getContent();
                // Stars are drawn only when a rating string exists. If it does not parse as an
                // integer, the exception is swallowed and both star layouts keep the visibility
                // they already had.
                if (!TextUtils.isEmpty(star)) {
                    try {
                        mComment.setText(content);
                        // Five icons are always drawn, and the rating picks how many are filled:
                        // "3" fills three and leaves two plain. Any value of 5 or more fills all
                        // five, and 0 or less fills none.
                        int starNumber = Integer.parseInt(star);
                        mStarLayout.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(this, 20), SizeUtils.dp2px(this, 20));
                        for (int i = 0; i < 5; i++) {
                            ImageView imageView = new ImageView(this);
                            imageView.setLayoutParams(layoutParams);
                            if (i < starNumber) {
                                imageView.setImageResource(R.mipmap.icon_star);
                            } else {
                                imageView.setImageResource(R.mipmap.icon_star_normal);
                            }
                            mStarLayout.addView(imageView);
                        }
                        mStarCommentTitleLayout.setVisibility(View.VISIBLE);
                        mStarCommentLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else {
                    mStarCommentTitleLayout.setVisibility(View.GONE);
                    mStarCommentLayout.setVisibility(View.GONE);
                }

                int schedulingStatus = mOpenScheduling.getSchedulingStatus();
                int isGrab = mOpenScheduling.getIsGrab();
                // The status text is taken from the driver adapter's static mapping; the grab
                // label is left unchanged for grab values other than 1, 2, 4 and 8.
                mSchedulingStatus.setText(SchedulingTaskAdapterDriverAdapter.getStatus(schedulingStatus));

                switch (isGrab) {
                    case 8:
                        mGrabStatus.setText(R.string.text_scheduling_grab_already);
                        break;
                    case 4:
                        mGrabStatus.setText(R.string.text_scheduling_grab_ing);
                        break;
                    case 1:
                        mGrabStatus.setText(R.string.text_scheduling_can_notice_grab);
                        break;
                    case 2:
                        mGrabStatus.setText(R.string.text_scheduling_no_notice_grab);
                        break;
                    default:
                        break;
                }

                // A fresh popup is created on each load so items from the previous status are not
                // kept. Every block below tests the status on its own, so one status can collect
                // items from several blocks.
                PopupMenu menu = mMenu.createMenu(this);
                // Status 2 passes here and also in the 0x3f block, so it gets notify driver,
                // complete, edit and delete.
                if ((schedulingStatus & 2) == schedulingStatus) {
                    menu.getMenu().add(Menu.NONE, R.id.driver, Menu.NONE, R.string.text_scheduling_notice_driver);
                    menu.getMenu().add(Menu.NONE, R.id.complete, Menu.NONE, R.string.text_scheduling_complete_task);
                }
                // Status 8 passes here and in the 0x38 and 0x3f blocks, so it gets notify
                // customer, complete, edit and delete.
                if ((schedulingStatus & 8) == schedulingStatus) {
                    menu.getMenu().add(Menu.NONE, R.id.customer_name, Menu.NONE, R.string.text_scheduling_notice_customer);
                }
                if ((schedulingStatus & 0x38) == schedulingStatus) {
                    menu.getMenu().add(Menu.NONE, R.id.complete, Menu.NONE, R.string.text_scheduling_complete_task);
                }
                // Passes for any status from 0 to 63, because those are the only values with no
                // bits above 0x3f.
                if ((schedulingStatus & 0x3f) == schedulingStatus) {
                    menu.getMenu().add(Menu.NONE, R.id.editor, Menu.NONE, R.string.text_scheduling_editor);
                    menu.getMenu().add(Menu.NONE, R.id.delete, Menu.NONE, R.string.label_delete);
                }

                // The planned start is built by joining the date and time with a space. The
                // car-hailing item appears only when that moment is still in the future, the
                // user's car-hailing flag is "1", and the status is exactly 1.
                long longTime = DateUtil.getLongTime(mOpenScheduling.getStartDate() + " " + mOpenScheduling.getStartTime());
                long timeInMillis = Calendar.getInstance().getTimeInMillis();

                if (longTime - timeInMillis > 0) {
                    String useCarHailing = getLoginUser().getUseCarHailing();
                    if ("1".equals(useCarHailing) && schedulingStatus == 1) {
                        menu.getMenu().add(Menu.NONE, R.id.chain, Menu.NONE, R.string.label_car_hailing);
                    }
                }

                // Passes for 0 or any mix of 64, 128, 256 and 512: 128 & 0x3c0 = 128 passes, while
                // 32 & 0x3c0 = 0 fails.
                if ((schedulingStatus & 0x3c0) == schedulingStatus) {
                    menu.getMenu().add(Menu.NONE, R.id.delete, Menu.NONE, R.string.label_delete);
                    menu.getMenu().add(Menu.NONE, R.id.close, Menu.NONE, R.string.text_scheduling_knock_off);
                    menu.getMenu().add(Menu.NONE, R.id.range, Menu.NONE, R.string.text_scheduling_viewing_path);
                }
                // Both grab items reuse the driver id, so the click handler decides between
                // grabbing and notifying from isGrab and the user's grab setting rather than from
                // the label.
                if (isGrab == 1) {
                    String useGrab = getLoginUser().getUseGrab();
                    if ("2".equals(useGrab)) {
                        menu.getMenu().add(Menu.NONE, R.id.driver, Menu.NONE, R.string.text_scheduling_use_grab);
                    } else {
                        menu.getMenu().add(Menu.NONE, R.id.driver, Menu.NONE, R.string.text_scheduling_notice_grab);
                    }
                } else if (isGrab == 4) {
                    menu.getMenu().add(Menu.NONE, R.id.driver, Menu.NONE, R.string.text_scheduling_grab_ing);
                }
                // Share and history are added for every status.
                menu.getMenu().add(Menu.NONE, R.id.share_friends, Menu.NONE, R.string.label_share);
                menu.getMenu().add(Menu.NONE, R.id.executed, Menu.NONE, R.string.text_scheduling_history);

                OpenRoute route = mOpenScheduling.getRouteDetail();

                // Waypoint rows are cleared on every load, even when the new record has no route
                // detail.
                mWaysLayout.removeAllViews();
                if (route != null) {
                    List<OpenPoint> pathPoints = route.getPathPoints();
                    float distance = route.getEstMile();
                    float duration = route.getEstTime();
                    if (mRouteMap == null) {
                        mRouteMap = new RouteMapDialog();
                    }

                    // The route result is assembled locally from the stored points instead of
                    // running a route search, so the map shows the saved path exactly. The start
                    // is the first path point and the target is the last.
                    DriveRouteResult routeResult = new DriveRouteResult();

                    if (pathPoints != null && pathPoints.size() > 0) {
                        routeResult.setStartPos(new LatLonPoint(pathPoints.get(0).getLat(), pathPoints.get(0).getLng()));
                        routeResult.setTargetPos(new LatLonPoint(pathPoints.get(pathPoints.size() - 1).getLat(), pathPoints.get(pathPoints.size() - 1).getLng()));
                    }

                    // Waypoint names become visible rows, and their matching points become the
                    // middle stops of the query.
                    List<LatLonPoint> middle = new ArrayList<>();

                    List<String> waysNames = route.getWaysNames();
                    List<OpenPoint> waysPoints = route.getWaysPoints();
                    if (waysNames != null && waysNames.size() > 0) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        for (int i = 0; i < waysNames.size(); i++) {
                            View view = inflater.inflate(R.layout.item_ways_detail, mWaysLayout, false);
                            TextView textView = view.findViewById(R.id.ways_point);
                            textView.setText(waysNames.get(i));
                            mWaysLayout.addView(view);
                            // Names and points are paired by index. A point is read only when the
                            // list has one for this name.
                            if (waysPoints != null && i < waysPoints.size()) {
                                middle.add(new LatLonPoint(waysPoints.get(i).getLat(), waysPoints.get(i).getLng()));
                            }
                        }
                    }

                    // The query only records the start, target and middle stops; it is attached to
                    // the result and never executed here. Start and target stay unset when there
                    // are no path points.
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(routeResult.getStartPos(),
                            routeResult.getTargetPos());
                    RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo
                            , RouteSearch.DRIVING_SINGLE_DEFAULT, middle, null, "");

                    routeResult.setDriveQuery(routeQuery);

                    // One DrivePath with a single step carries the whole saved polyline in path
                    // order. An empty or null point list gives an empty polyline.
                    DrivePath path = new DrivePath();
                    List<LatLonPoint> polyline = new ArrayList<>();

                    if (pathPoints != null) {
                        for (OpenPoint point : pathPoints) {
                            polyline.add(new LatLonPoint(point.getLat(), point.getLng()));
                        }
                    }

                    List<DriveStep> steps = new ArrayList<>();
                    DriveStep step = new DriveStep();
                    step.setPolyline(polyline);
                    steps.add(step);

                    path.setSteps(steps);

                    List<DrivePath> paths = new ArrayList<>();
                    paths.add(path);

                    routeResult.setPaths(paths);

                    // Without path points the route row is hidden and the dialog keeps whatever
                    // route it was given before.
                    if (pathPoints == null || pathPoints.size() == 0) {
                        mRoutePathLayout.setVisibility(View.GONE);
                    } else {
                        mRouteMap.setDriveRouteResult(routeResult);
                        // Distance and duration are formatted by the knock-off screen's helpers,
                        // and the same display text is handed to the dialog so both show identical
                        // values.
                        mRouteDistance.setText(SchedulingTaskAddKnockOffActivity.distance(this, distance));
                        mRouteMap.setDistance(mRouteDistance.getText().toString());
                        mRouteDistance.setVisibility(View.VISIBLE);
                        mRouteDuration.setText(SchedulingTaskAddKnockOffActivity.duration(this, duration));
                        mRouteMap.setDuration(mRouteDuration.getText().toString());
                        mRouteDuration.setVisibility(View.VISIBLE);
                        mRoutePathLayout.setVisibility(View.VISIBLE);

                        // The fee line is hidden first and shown only when the route has a
                        // non-empty price.
                        mRouteFee.setVisibility(View.GONE);

                        if (!TextUtils.isEmpty(route.getPrice())) {
                            mRouteFee.setText(getString(R.string.text_route_fee_all, route.getPrice()));
                            mRouteFee.setVisibility(View.VISIBLE);

                            mRouteMap.setFee(mRouteFee.getText().toString());
                        }
                    }
                }
            } else if(req instanceof RemoveSchedulingReq) {
                // A deleted record cannot be shown, so the screen closes and tells its caller to
                // reload.
                setResult(Constants.ReloadCode);
                finish();
            } else if(req instanceof UpdateStatusReq || req instanceof SetGrabingReq) {
                // After a status or grab change, the caller is told to reload and this screen
                // fetches the record again, which also rebuilds the menu.
                setResult(Constants.ReloadCode);
                ToastUtil.success(this, R.string.toast_handle_success);
                showProgressLoading(false, false);
                requestData();
            } else if(resp instanceof GetSharePathResp) {
                // The share path answer is handed straight to the WeChat share factory; a null
                // data object skips sharing.
                OpenShare data = ((GetSharePathResp) resp).getData();
                if(data != null) {
                    ShareWxFactory.getInstance(this).shareWxAppOrderDetail(data.getPath(), data.getTitle());
                }
            }
        } else {
            // Shown for every failed request, including the initial load, which leaves the screen
            // without a record or menu.
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
