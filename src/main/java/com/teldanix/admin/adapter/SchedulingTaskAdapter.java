/*
 * Binds scheduling records to list rows in one of six row types chosen for the whole list rather
 * than per row: plain scheduling, driver or vehicle day view, cargo task, cargo goods and cargo
 * order. For each row, convert reads the adapter-wide mSchedulingItemType and fills the row. It
 * reuses nested RecyclerViews whose child adapters are kept in each view's tag, and it wires
 * buttons whose labels and enabled states come from bit-subset tests on the record's status.
 * Clicks either open other screens with startActivityForResult, or ask for confirmation in a
 * ConfirmDialog and then send a request through Cheoa.getSession(), passing the hosting activity
 * as the second argument after the progress indicator is shown. Driver and vehicle rows read
 * mDate, and goods rows read the check-mode flag and the selection list, so setDate and setChecked
 * shape every later bind.
 */
package com.teldanix.admin.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.activity.RangeLngLatActivity;
import com.teldanix.admin.activity.SchedulingAssignDriverActivity;
import com.teldanix.admin.activity.SchedulingCargoAddActivity;
import com.teldanix.admin.activity.SchedulingCargoDriverActivity;
import com.teldanix.admin.activity.SchedulingCargoGoodsEditorActivity;
import com.teldanix.admin.activity.SchedulingCargoGoodsListActivity;
import com.teldanix.admin.activity.SchedulingKnockOffActivity;
import com.teldanix.admin.activity.SchedulingTaskAddActivity;
import com.teldanix.admin.activity.SchedulingTaskDetailActivity;
import com.teldanix.admin.activity.WebHighActivity;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.GoodsSpliceDialog;
import com.teldanix.admin.utils.DateUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetSharePathReq;
import com.work.api.open.model.SetGrabingReq;
import com.work.api.open.model.UpdateStatusReq;
import com.work.api.open.model.client.OpenCustomize;
import com.work.api.open.model.client.OpenDriver;
import com.work.api.open.model.client.OpenExtend;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Only one row type is active at a time, and switching it with setSchedulingItemType does not
 * refresh the list, so the caller must reload or notify afterwards.
 */
public class SchedulingTaskAdapter extends BaseMultiItemQuickAdapter<OpenScheduling, BaseViewHolder> {
    /**
     * Host screen used to start activities for result, read the logged-in user's flags, show
     * dialogs through its fragment manager and show the progress indicator before requests.
     */
    private final BaseActivity mActivity;

    /**
     * Row type applied to every row; it defaults to the plain scheduling layout.
     */
    private int mSchedulingItemType = SCHEDULING_TYPE;

    /**
     * Row-type keys passed to addItemType; the driver and vehicle types share one layout and
     * differ only in which fields of the record fill it.
     */
    public static final int SCHEDULING_TYPE = 0;
    public static final int SCHEDULING_DRIVER_TYPE = 1;
    public static final int SCHEDULING_VEHICLE_TYPE = 2;

    /**
     * Cargo row types, each with its own layout and its own branch in convert.
     */
    public static final int SCHEDULING_CARGO = 3;
    public static final int SCHEDULING_CARGO_GOODS = 4;
    public static final int SCHEDULING_CARGO_ORDER = 5;

    /**
     * Created on the first bind of a goods row and used by extendView, which is only reached from
     * that branch after the creation check, so it is never read before it is set.
     */
    private LayoutInflater mInflater;

    /**
     * Day key used to pick one day's schedulings out of each driver or vehicle record and passed
     * on to the add screen; it is read at bind time.
     */
    private String mDate;
    /**
     * True while goods rows show their checkboxes for multi-select.
     */
    private boolean isChecked;

    /**
     * Goods chosen in check mode; it stays null until the first checkbox toggle and is emptied,
     * not replaced, by setChecked.
     */
    private List<OpenScheduling> mSelectData;

    /**
     * Registers a layout per row type; the type actually used comes from getDefItemViewType, not
     * from a per-item field.
     */
    public SchedulingTaskAdapter(BaseActivity activity, List<OpenScheduling> data) {
        super(data);
        this.mActivity = activity;
        addItemType(SCHEDULING_TYPE, R.layout.adapter_task_scheduling);
        addItemType(SCHEDULING_DRIVER_TYPE, R.layout.adapter_task_scheduling_driver_vehicle);
        addItemType(SCHEDULING_VEHICLE_TYPE, R.layout.adapter_task_scheduling_driver_vehicle);
        addItemType(SCHEDULING_CARGO, R.layout.adapter_task_scheduling_cargo);
        addItemType(SCHEDULING_CARGO_GOODS, R.layout.adapter_task_scheduling_cargo_goods);
        addItemType(SCHEDULING_CARGO_ORDER, R.layout.adapter_task_scheduling_cargo_order);
    }

    /**
     * Overrides the per-item type lookup so every position uses the single adapter-wide type.
     */
    @Override
    protected int getDefItemViewType(int position) {
        return mSchedulingItemType;
    }

    /**
     * One dialog instance shared by all goods rows; it is created on first use and given the
     * tapped record before each show.
     */
    private GoodsSpliceDialog mGoodsSpliceDialog;

    /**
     * Runs on every bind, including rebinds of recycled holders, so each branch resets button
     * labels, icons, enabled flags and visibility before applying the record's state; skipping a
     * reset would leave a previous row's state showing.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final OpenScheduling item) {
        if (getSchedulingItemType() == SCHEDULING_TYPE) {
            helper.setText(R.id.customer_name, item.getContactsName());
            ((TextView) helper.getView(R.id.customer_phone)).setText(item.getContactsPhone());
            // Nested list of the task's drivers. The layout manager check succeeds once per
            // holder, so the transparent spacing decoration is added only once; adding it on every
            // bind would stack more spacing each time the view is recycled.
            RecyclerView recyclerView;
            {
                recyclerView = helper.getView(R.id.driver_view);
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                }

                List<OpenDriver> sons = item.getSons();
                // The child adapter is stored in the view's tag, so a rebound holder swaps data
                // into the existing adapter instead of building a new one.
                SchedulingTaskAdapterDriverAdapter adapter = (SchedulingTaskAdapterDriverAdapter) recyclerView.getTag();
                if (adapter == null) {
                    adapter = new SchedulingTaskAdapterDriverAdapter(sons);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setTag(adapter);
                    // A tap on any driver entry is forwarded to the outer listener as a tap on
                    // this row; the position is turned into a data index by subtracting header
                    // rows, and the driver's own position is discarded.
                    adapter.setOnItemClickListener((driverAdapter, view, position) -> getOnItemClickListener().onItemClick(this, null, helper.getLayoutPosition() - getHeaderLayoutCount()));
                } else {
                    adapter.setNewData(sons);
                }

                TextView titleStatusView = helper.getView(R.id.title_status);
                // An empty driver list switches the title badge to the error label with red
                // styling; otherwise it shows the normal status label in blue.
                if (adapter.getItemCount() == 0) {
                    titleStatusView.setText(R.string.label_scheduling_report_type_1);
                    titleStatusView.setBackgroundResource(R.drawable.shape_bg_fffcfc_border_feb7b7_r_2);
                    titleStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
                } else {
                    titleStatusView.setText(R.string.label_scheduling_status);
                    titleStatusView.setBackgroundResource(R.drawable.shape_bg_f1f9ff_border_2da0f0_r_2);
                    titleStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
                }

                // The nested list is hidden when there are no drivers, including when the list is
                // null.
                recyclerView.setVisibility(sons != null && sons.size() > 0 ? View.VISIBLE : View.GONE);
            }

            // Here the existing waypoint adapter is found through getAdapter rather than the tag,
            // and arrival dates and times are set before setNewData, whose refresh then sees them.
            RecyclerView waysView = helper.getView(R.id.ways_view);
            if (item.getRouteDetail() != null) {
                SchedulingWaysAdapter adapter = (SchedulingWaysAdapter) waysView.getAdapter();
                List<String> list = item.getRouteDetail().getWaysNames();
                List<String> arrDates = item.getRouteDetail().getArrDates();
                List<String> arrTimes = item.getRouteDetail().getArrTimes();
                if (adapter == null) {
                    waysView.setLayoutManager(new LinearLayoutManager(getContext()));
                    adapter = new SchedulingWaysAdapter(list);
                    adapter.setArrDates(arrDates);
                    adapter.setArrTimes(arrTimes);
                    waysView.setAdapter(adapter);
                    // Touches on the nested list are passed to the row view, so pressing on the
                    // waypoints still reaches the row's own touch handling; the row's onTouchEvent
                    // result decides whether the event is consumed.
                    waysView.setOnTouchListener((v, event) -> helper.itemView.onTouchEvent(event));
                } else {
                    adapter.setArrDates(arrDates);
                    adapter.setArrTimes(arrTimes);
                    adapter.setNewData(list);
                }
                waysView.setVisibility(View.VISIBLE);
            } else {
                waysView.setVisibility(View.GONE);
            }

            helper.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
            helper.setText(R.id.s_time, item.getStartTime());
            helper.setText(R.id.start_point, item.getStartStop());
            helper.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
            TextView view = helper.getView(R.id.e_time);
            // With no end time, the view becomes INVISIBLE rather than GONE and holds placeholder
            // text, so it still takes its place in the layout.
            if (TextUtils.isEmpty(item.getEndTime())) {
                view.setVisibility(View.INVISIBLE);
                view.setText("00:00");
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(item.getEndTime());
            }
            helper.setText(R.id.end_point, item.getEndStop());

            ImageView btnLI = helper.getView(R.id.btn_l_icon);
            TextView btnL = helper.getView(R.id.btn_l);
            LinearLayout btnLL = helper.getView(R.id.btn_l_layout);
            ImageView btnRI = helper.getView(R.id.btn_r_icon);
            TextView btnR = helper.getView(R.id.btn_r);
            LinearLayout btnRL = helper.getView(R.id.btn_r_layout);
            ImageView btnSI = helper.getView(R.id.btn_s_icon);
            TextView btnS = helper.getView(R.id.btn_s);
            LinearLayout btnSL = helper.getView(R.id.btn_s_layout);

            // Defaults before the status tests: the left button offers notifying the driver but is
            // disabled, and the right button edits.
            btnL.setText(R.string.text_scheduling_notice_driver);
            btnLI.setImageResource(R.mipmap.paiban_tongzhi);
            btnLL.setEnabled(false);

            btnR.setText(R.string.text_scheduling_editor);
            btnRI.setImageResource(R.mipmap.paiban_bianji);

            // Each test checks whether status is a subset of a mask, and later matching blocks
            // override earlier ones. For example, 2 passes only the first test and enables notify,
            // while 4 shows the already-notified label but stays disabled. Any of 8, 16 or 32
            // passes the 0x38 test and shows complete-task, and any of 64, 128, 256 or 512 passes
            // the 0x3c0 test and switches to view-path and knock-off.
            int status = item.getSchedulingStatus();
            if ((2 & status) == status) {
                btnLL.setEnabled(true);
            }
            // 已通知司机
            if ((4 & status) == status) {
                btnL.setText(R.string.text_scheduling_already_notice_driver);
            }
            if ((0x38 & status) == status) {
                btnL.setText(R.string.text_scheduling_complete_task);
                btnLL.setEnabled(true);
                btnLI.setImageResource(R.mipmap.paiban_ok);
            }
            if ((0x3c0 & status) == status) {
                btnL.setText(R.string.text_scheduling_viewing_path);
                btnLL.setEnabled(true);
                btnLI.setImageResource(R.mipmap.paiban_guiji);

                // The knock-off label depends on whether getClosed is positive.
                if (item.getClosed() > 0) {
                    btnR.setText(R.string.text_scheduling_knock_off_closed);
                } else {
                    btnR.setText(R.string.text_scheduling_knock_off);
                }
                btnRI.setImageResource(R.mipmap.paiban_shouche);
            }

            // Grab state is applied after the status tests and overrides their left-button label.
            // A value of 1 offers grab notification, or the use-grab label when the user's
            // getUseGrab is "2"; a value of 4 shows grabbing in progress with the button disabled.
            int grabing = item.getIsGrab();
            // 通知抢单
            if (grabing == 1) {
                btnL.setText(R.string.text_scheduling_notice_grab);
                if ("2".equals(mActivity.getLoginUser().getUseGrab())) {
                    btnL.setText(R.string.text_scheduling_use_grab);
                }

                btnLL.setEnabled(true);
                btnLI.setImageResource(R.mipmap.paiban_qiang);
            } else if (grabing == 4) {
                btnL.setText(R.string.text_scheduling_grab_ing);
                btnLL.setEnabled(false);
                btnLI.setImageResource(R.mipmap.paiban_qiang);
            }

            // The share button becomes the car-hailing action only when the start date plus time
            // parses to a moment still in the future, the user's getUseCarHailing is "1" and
            // status is exactly 1; otherwise it shares and shows its icon.
            if (DateUtil.getLongTime(item.getStartDate() + " " + item.getStartTime()) - Calendar.getInstance().getTimeInMillis() > 0 && "1".equals(mActivity.getLoginUser().getUseCarHailing()) && status == 1) {
                btnS.setText(R.string.label_car_hailing);
                btnSI.setVisibility(View.GONE);
            } else {
                btnS.setText(R.string.label_share);
                btnSI.setVisibility(View.VISIBLE);
            }

            // Uses status and grabing as captured at bind time and checks grab first, then the
            // 0x38, 2 and 0x3c0 masks in that order, so only the first matching branch runs.
            btnLL.setOnClickListener(v -> {
                if (grabing == 1) {
                    if ("2".equals(mActivity.getLoginUser().getUseGrab())) {
                        // With use-grab "2", the driver is assigned directly on a separate screen
                        // instead of sending the grab notice.
                        SchedulingAssignDriverActivity.launcherAssignDriver(mActivity, item.getId(), item.getStartDate(), item.getStartTime(), item.getEndDate(), item.getEndTime(), item.getOrderType());
                    } else {
                        new ConfirmDialog()
                                .setContent(R.string.text_scheduling_notice_grab_content)
                                .setOnConfirmListener(v1 -> {
                                    // Runs only after the user confirms: the progress indicator is
                                    // shown, the grab request is sent, and then the action is
                                    // logged.
                                    SetGrabingReq req = new SetGrabingReq();
                                    req.setSchedulingId(item.getId());
                                    mActivity.showProgressLoading(false, false);
                                    Cheoa.getSession().setGrabing(req, mActivity);

                                    Cheoa.getSession().activityLog("普通排班", "通知抢单");
                                })
                                .show(mActivity.getSupportFragmentManager(), "grab");
                    }
                } else if ((0x38 & status) == status) {
                    new ConfirmDialog()
                            .setContent(R.string.text_scheduling_complete_task_content)
                            .setOnConfirmListener(v1 -> {
                                UpdateStatusReq req = new UpdateStatusReq();
                                req.setIds(item.getId());
                                // Moves the task to status 64, which falls inside the 0x3c0 mask,
                                // so the next bind shows the view-path and knock-off buttons.
                                req.setSchedulingStatus(64);
                                mActivity.showProgressLoading(false, false);
                                Cheoa.getSession().updateStatus(req, mActivity);

                                Cheoa.getSession().activityLog("普通排班", "完成任务");
                            })
                            .show(mActivity.getSupportFragmentManager(), "56");
                } else if ((2 & status) == status) {
                    new ConfirmDialog()
                            .setContent(R.string.text_scheduling_notice_driver_content)
                            .setOnConfirmListener(v1 -> {
                                UpdateStatusReq req = new UpdateStatusReq();
                                req.setIds(item.getId());
                                // Moves the task to status 4, which the next bind shows with the
                                // already-notified label and the left button disabled, unless a
                                // grab state overrides it.
                                req.setSchedulingStatus(4);
                                mActivity.showProgressLoading(false, false);
                                Cheoa.getSession().updateStatus(req, mActivity);

                                Cheoa.getSession().activityLog("普通排班", "通知司机");
                            })
                            .show(mActivity.getSupportFragmentManager(), "56");
                } else if ((0x3c0 & status) == status) {
                    RangeLngLatActivity.launcherRangeLngLat(mActivity, item.getId(), 0, 0, false);

                    Cheoa.getSession().activityLog("普通排班", "查看轨迹");
                }
            });

            btnRL.setOnClickListener(v -> {
                // The right button follows the same 0x3c0 test as its label: knock-off for those
                // statuses and edit for all others, with both screens receiving the id under the
                // same extra key.
                if ((0x3c0 & status) == status) {
                    mActivity.startActivityForResult(new Intent(mActivity, SchedulingKnockOffActivity.class).putExtra("SchedulingTaskAddKnockOffActivity", item.getId()), 0);

                    Cheoa.getSession().activityLog("普通排班", "收车");
                } else {
                    mActivity.startActivityForResult(new Intent(mActivity, SchedulingTaskAddActivity.class).putExtra("SchedulingTaskAddKnockOffActivity", item.getId()), 0);

                    Cheoa.getSession().activityLog("普通排班", "编辑排班");
                }
            });


            btnSL.setOnClickListener(v -> {
                // Decides by the label set during binding, so this branch follows the car-hailing
                // rule above.
                if (btnS.getText().equals(mActivity.getResources().getString(R.string.label_car_hailing))) {
                    // Car hailing opens a web page with this scheduling's id appended as a query
                    // parameter.
                    WebHighActivity.startWebView(mActivity, "https://mh5.carhailing.example/#/scheduling/car-hailing/add?id=" + item.getId(), null,true);
                    Cheoa.getSession().activityLog("普通排班", "派网约车");
                } else {
                    // Sharing requests a share path for this scheduling after the progress
                    // indicator is shown.
                    mActivity.showProgressLoading(false, false);
                    GetSharePathReq req = new GetSharePathReq();
                    req.setSchedulingId(item.getId());
                    Cheoa.getSession().getSharePath(req, mActivity);
                    Cheoa.getSession().activityLog("普通排班", "分享");
                }
            });
        } else if (getSchedulingItemType() == SCHEDULING_DRIVER_TYPE || getSchedulingItemType() == SCHEDULING_VEHICLE_TYPE) {
            // A record with an empty id shows the no-id label for the current type instead of a
            // driver name or plate.
            if (TextUtils.isEmpty(item.getId())) {
                helper.setText(R.id.driver_name, getSchedulingItemType() == SCHEDULING_DRIVER_TYPE ? R.string.text_scheduling_type_driver_no_id : R.string.text_scheduling_type_vehicle_no_id);
            } else {
                helper.setText(R.id.driver_name, getSchedulingItemType() == SCHEDULING_DRIVER_TYPE ? item.getDriverName() : item.getPlateNo());
            }
            // The day's schedulings are looked up in the record's map by mDate; a record with no
            // map gets an empty list.
            List<OpenScheduling> data;
            if (item.getSchedulings() != null) {
                data = item.getSchedulings().get(mDate);
            } else {
                data = new ArrayList<>();
            }
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_4).build());
            }

            // Uses the same tag-held child adapter reuse as the other rows; the date is set on
            // both paths so a recycled holder shows the current day.
            SchedulingItemAdapter adapter = (SchedulingItemAdapter) recyclerView.getTag();
            if (adapter == null) {
                adapter = new SchedulingItemAdapter(data);
                adapter.setDate(mDate);
                recyclerView.setAdapter(adapter);
                recyclerView.setTag(adapter);
                // Tapping a scheduling in the day list opens its detail screen for result; a null
                // item at that position is ignored.
                adapter.setOnItemClickListener((itemAdapter, view, position) -> {
                    OpenScheduling scheduling = (OpenScheduling) itemAdapter.getItem(position);
                    if (scheduling != null) {
                        mActivity.startActivityForResult(new Intent(mActivity, SchedulingTaskDetailActivity.class).putExtra("SchedulingTaskDetailActivity", scheduling.getId()), 0);
                    }
                });
            } else {
                adapter.setDate(mDate);
                adapter.setNewData(data);
            }

            // Prefills the add screen with this driver and vehicle only when the row has an id and
            // both ids resolve. In driver mode the row id is the driver id, and in vehicle mode it
            // is the vehicle id, with the other id taken from the record. Any missing id opens an
            // empty add screen for mDate.
            helper.getView(R.id.add).setOnClickListener(v -> {
                if (!TextUtils.isEmpty(item.getId())) {
                    OpenDriver openDriver = new OpenDriver();

                    String driverId = "";
                    String vehicleId = "";

                    if (getSchedulingItemType() == SCHEDULING_DRIVER_TYPE) {
                        driverId = item.getId();
                        vehicleId = item.getVehicleId();
                    } else if (getSchedulingItemType() == SCHEDULING_VEHICLE_TYPE) {
                        driverId = item.getDriverId();
                        vehicleId = item.getId();
                    }

                    if (!TextUtils.isEmpty(driverId) && !TextUtils.isEmpty(vehicleId)) {
                        openDriver.setVehicleName(item.getVehicleName());
                        openDriver.setVehicleModel(item.getVehicleModel());
                        openDriver.setPlateNo(item.getPlateNo());

                        openDriver.setDriverName(item.getDriverName());
                        openDriver.setDriverPhone(item.getDriverPhone());

                        openDriver.setId(driverId);
                        openDriver.setVehicleId(vehicleId);

                        SchedulingTaskAddActivity.launcherAddTask(mActivity, openDriver, mDate);
                    } else {
                        SchedulingTaskAddActivity.launcherAddTask(mActivity, null, mDate);
                    }
                } else {
                    SchedulingTaskAddActivity.launcherAddTask(mActivity, null, mDate);
                }
            });
        } else if (getSchedulingItemType() == SCHEDULING_CARGO) {
            // Cargo task rows reuse the driver-list pattern, but the child adapter is put into
            // cargo and task-status mode when first created, and a reused adapter keeps those
            // modes.
            RecyclerView recyclerView;
            {
                recyclerView = helper.getView(R.id.driver_view);
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                }

                List<OpenDriver> sons = item.getSons();
                SchedulingTaskAdapterDriverAdapter adapter = (SchedulingTaskAdapterDriverAdapter) recyclerView.getTag();
                if (adapter == null) {
                    adapter = new SchedulingTaskAdapterDriverAdapter(sons);
                    adapter.setCargo(true);
                    adapter.setTaskStatus(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setTag(adapter);
                    adapter.setOnItemClickListener((driverAdapter, view, position) -> getOnItemClickListener().onItemClick(this, null, helper.getLayoutPosition() - getHeaderLayoutCount()));
                } else {
                    adapter.setNewData(sons);
                }
            }
            helper.setText(R.id.s_date, DateUtil.getMM_dd(item.getStartDate()));
            helper.setText(R.id.s_time, item.getStartTime());
            helper.setText(R.id.e_date, DateUtil.getMM_dd(item.getEndDate()));
            ((TextView) helper.getView(R.id.e_time)).setText(item.getEndTime());

            // Picked and not-picked counts are formatted with the same string resource.
            helper.setText(R.id.goods_number, item.getTaskNumber());
            helper.setText(R.id.picked_count, getContext().getString(R.string.label_picked_count_val, item.getPickedCount()));
            helper.setText(R.id.not_picked_count, getContext().getString(R.string.label_picked_count_val, item.getNotPickedCount()));

            helper.setText(R.id.remark, item.getRemark());

            ImageView btnLI = helper.getView(R.id.btn_l_icon);
            TextView btnL = helper.getView(R.id.btn_l);
            LinearLayout btnLL = helper.getView(R.id.btn_l_layout);
            ImageView btnRI = helper.getView(R.id.btn_r_icon);
            TextView btnR = helper.getView(R.id.btn_r);
            LinearLayout btnRL = helper.getView(R.id.btn_r_layout);

            // All three buttons start disabled and the button bar hidden; the task-status tests
            // below enable what the status allows.
            LinearLayout btnSL = helper.getView(R.id.btn_s_layout);
            btnSL.setEnabled(false);

            btnL.setText(R.string.text_scheduling_notice_driver);
            btnLI.setImageResource(R.mipmap.paiban_tongzhi);
            btnLL.setEnabled(false);

            btnR.setText(R.string.text_scheduling_editor);
            btnRI.setImageResource(R.mipmap.paiban_bianji);
            btnRL.setEnabled(false);

            View alreadyTask = helper.getView(R.id.already_task);
            alreadyTask.setVisibility(View.GONE);

            View button = helper.getView(R.id.btn_layout);
            button.setVisibility(View.GONE);
            // Subset tests on taskStatus: 0 or 1 enables notify, and 0 or 2 shows already
            // notified. Any value other than 0 and 8 enables the driver and complete buttons and
            // shows the bar, while 0 or 8 shows the done marker. For example, 1 enables all three
            // buttons, 2 enables the right and complete ones, and 8 leaves the bar hidden and
            // shows the marker.
            int taskStatus = item.getTaskStatus();
            // 未通知
            if ((1 & taskStatus) == taskStatus) {
                btnLL.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            }
            // 已通知
            if ((2 & taskStatus) == taskStatus) {
                btnL.setText(R.string.text_scheduling_already_notice_driver);
                button.setVisibility(View.VISIBLE);
            }
            // 已完成
            if ((8 & taskStatus) != taskStatus) {
                btnRL.setEnabled(true);
                btnSL.setEnabled(true);
                button.setVisibility(View.VISIBLE);
            } else if ((8 & taskStatus) == taskStatus) {
                alreadyTask.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.VISIBLE);
            }

            // Only a status passing the notify test sends the request, which sets the task status
            // to 2 through updateTaskStatus.
            btnLL.setOnClickListener(v -> {
                if ((1 & taskStatus) == taskStatus) {
                    new ConfirmDialog()
                            .setContent(R.string.text_scheduling_notice_driver_content)
                            .setOnConfirmListener(view -> {
                                UpdateStatusReq req = new UpdateStatusReq();
                                req.setIds(item.getId());
                                req.setTaskStatus(2);
                                mActivity.showProgressLoading(false, false);
                                Cheoa.getSession().updateTaskStatus(req, mActivity);

                                Cheoa.getSession().activityLog("货运排班", "通知司机");
                            })
                            .show(mActivity.getSupportFragmentManager(), "update_task");
                }
            });

            // Opens driver handling for the whole task by id; goods rows use the overload that
            // takes a list instead.
            btnRL.setOnClickListener(v -> {
                SchedulingCargoDriverActivity.launcherCargoDriver(mActivity, item.getId());
            });

            // Completing sends task status 8, which the next bind shows as done with the button
            // bar hidden.
            btnSL.setOnClickListener(v -> {
                new ConfirmDialog()
                        .setContent(R.string.text_scheduling_complete_task_content)
                        .setOnConfirmListener(view -> {
                            UpdateStatusReq req = new UpdateStatusReq();
                            req.setIds(item.getId());
                            req.setTaskStatus(8);
                            mActivity.showProgressLoading(false, false);
                            Cheoa.getSession().updateTaskStatus(req, mActivity);

                            Cheoa.getSession().activityLog("货运排班", "完成任务");
                        })
                        .show(mActivity.getSupportFragmentManager(), "update_task");
            });

        } else if (getSchedulingItemType() == SCHEDULING_CARGO_GOODS) {
            // The inflater must exist before extendView runs below.
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getContext());
            }

            // In check mode the box reflects membership in mSelectData; outside check mode it is
            // hidden and its listener is left unchanged.
            CheckBox checkBox = helper.getView(R.id.checked);
            checkBox.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (isChecked) {
                checkBox.setChecked(mSelectData != null && mSelectData.contains(item));
                checkBox.setOnClickListener(v -> {
                    // Only goods with status 1 can be selected, and a tap on any other undoes the
                    // visual check and shows a toast. Tapping a selected item again removes it, so
                    // taps toggle membership; contains and remove rely on OpenScheduling's equals.
                    if (item.getGoodsStatus() == 1) {
                        if (mSelectData == null) {
                            mSelectData = new ArrayList<>();
                        }

                        if (mSelectData.contains(item)) {
                            mSelectData.remove(item);
                        } else {
                            mSelectData.add(item);
                        }
                    } else {
                        checkBox.setChecked(false);
                        ToastUtil.info(getContext(), R.string.toast_goods_select_error);
                    }
                });
            }

            // Extra field views are rebuilt on every bind, so removeAllViews keeps them from
            // piling up in a recycled row; the container is hidden when no field produced a view.
            LinearLayout layout = helper.getView(R.id.task_extend_view);
            layout.removeAllViews();
            OpenExtend taskExtend = item.getTaskOpenExtend();
            if (taskExtend != null) {
                extendView(taskExtend.getCustomize(), layout);
            }
            layout.setVisibility(layout.getChildCount() == 0 ? View.GONE : View.VISIBLE);

            helper.setText(R.id.customer_name, item.getCustomerName());
            helper.setText(R.id.date, item.getDate());
            helper.setText(R.id.start_point, item.getStartName());
            helper.setText(R.id.end_point, item.getEndName());

            RecyclerView recyclerView;
            {
                recyclerView = helper.getView(R.id.driver_view);
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                }


                // When the record has no driver list but names a driver, a one-entry list is built
                // from that name, using the goods status as its task status, so the row still
                // shows its driver.
                List<OpenDriver> sons = item.getSons();
                String driverName = item.getDriverName();
                if (sons == null && !TextUtils.isEmpty(driverName)) {
                    OpenDriver openDriver = new OpenDriver();
                    openDriver.setDriverName(driverName);
                    openDriver.setTaskStatus(item.getGoodsStatus());
                    sons = new ArrayList<>();
                    sons.add(openDriver);
                }
                // Goods rows put the child adapter in cargo mode only, without the task-status
                // mode used by cargo task rows.
                SchedulingTaskAdapterDriverAdapter adapter = (SchedulingTaskAdapterDriverAdapter) recyclerView.getTag();
                if (adapter == null) {
                    adapter = new SchedulingTaskAdapterDriverAdapter(sons);
                    adapter.setCargo(true);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setTag(adapter);
                    adapter.setOnItemClickListener((driverAdapter, view, position) -> getOnItemClickListener().onItemClick(this, null, helper.getLayoutPosition() - getHeaderLayoutCount()));
                } else {
                    adapter.setNewData(sons);
                }

                TextView titleStatusView = helper.getView(R.id.title_status);
                if (adapter.getItemCount() == 0) {
                    titleStatusView.setText(R.string.label_scheduling_report_type_1);
                    titleStatusView.setBackgroundResource(R.drawable.shape_bg_fffcfc_border_feb7b7_r_2);
                    titleStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_error));
                } else {
                    titleStatusView.setText(R.string.label_scheduling_status);
                    titleStatusView.setBackgroundResource(R.drawable.shape_bg_f1f9ff_border_2da0f0_r_2);
                    titleStatusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2da0f0));
                }

                recyclerView.setVisibility(sons != null && sons.size() > 0 ? View.VISIBLE : View.GONE);
            }

            helper.setText(R.id.goods_name, item.getGoodsName());
            helper.setText(R.id.goods_quantity_weight, getContext().getString(R.string.text_goods_quantity_weight, item.getQuantity(), item.getWeight()));
            helper.setText(R.id.goods_code, item.getGoodsCode());

            // A second extension block, for the goods' own fields, is built the same way as the
            // task fields above.
            layout = helper.getView(R.id.extend_view);
            layout.removeAllViews();
            OpenExtend extend = item.getOpenExtend();
            if (extend != null) {
                extendView(extend.getCustomize(), layout);
            }
            layout.setVisibility(layout.getChildCount() == 0 ? View.GONE : View.VISIBLE);

            helper.setText(R.id.remark, item.getRemark());

            ImageView btnLI = helper.getView(R.id.btn_l_icon);
            TextView btnL = helper.getView(R.id.btn_l);
            LinearLayout btnLL = helper.getView(R.id.btn_l_layout);
            ImageView btnRI = helper.getView(R.id.btn_r_icon);
            TextView btnR = helper.getView(R.id.btn_r);
            LinearLayout btnRL = helper.getView(R.id.btn_r_layout);

            LinearLayout btnSL = helper.getView(R.id.btn_s_layout);
            // The splice button is disabled when the quantity string is exactly "1" and enabled
            // for any other value, including null.
            btnSL.setEnabled(!"1".equals(item.getQuantity()));

            btnL.setText(R.string.text_scheduling_use_grab);
            btnLI.setImageResource(R.mipmap.paiban_qiang);
            btnLL.setEnabled(false);

            btnR.setText(R.string.text_scheduling_editor);
            btnRI.setImageResource(R.mipmap.paiban_bianji);


            // Goods status 0 or 1 enables the left button; any other value leaves it disabled.
            int status = item.getGoodsStatus();
            if ((1 & status) == status) {
                btnLL.setEnabled(true);
            }

            // In check mode the left button acts like the checkbox through performClick, which
            // runs the selection listener above; otherwise it opens driver handling for this one
            // goods record wrapped in a list.
            btnLL.setOnClickListener(v -> {
                if ((1 & status) == status) {
                    if (isChecked) {
                        checkBox.performClick();
                    } else {
                        List<OpenScheduling> schedulings = new ArrayList<>();
                        schedulings.add(item);
                        SchedulingCargoDriverActivity.launcherCargoDriver(mActivity, schedulings);
                    }
                }
            });

            btnRL.setOnClickListener(v -> {
                mActivity.startActivityForResult(new Intent(mActivity, SchedulingCargoGoodsEditorActivity.class).putExtra("SchedulingCargoGoodsEditorActivity", item.getId()), 0);
            });

            // The shared dialog is given this record before each show, so it works on the tapped
            // row and not on one set earlier.
            btnSL.setOnClickListener(v -> {
                if (mGoodsSpliceDialog == null) {
                    (mGoodsSpliceDialog = new GoodsSpliceDialog()).setActivity(mActivity);
                }
                mGoodsSpliceDialog.setScheduling(item);
                mGoodsSpliceDialog.show(mActivity.getSupportFragmentManager(), "'splice'");
            });
        } else if (getSchedulingItemType() == SCHEDULING_CARGO_ORDER) {
            // Order rows show counts and a status label from
            // SchedulingTaskAdapterDriverAdapter.getCargoStatus; both buttons stay live and open
            // the goods list or the edit screen for the order id.
            helper.setText(R.id.customer_name, item.getCustomerName());
            helper.setText(R.id.customer_phone, item.getContactsPhone());
            helper.setText(R.id.date, item.getStartDate());

            helper.setText(R.id.goods_number, item.getTaskNumber());
            helper.setText(R.id.picked_count, getContext().getString(R.string.label_picked_count_val, item.getPickedCount()));
            helper.setText(R.id.not_picked_count, getContext().getString(R.string.label_picked_count_val, item.getNotPickedCount()));

            helper.setText(R.id.remark, item.getRemark());


            ((TextView) helper.getView(R.id.title_status)).setText(SchedulingTaskAdapterDriverAdapter.getCargoStatus(item.getTaskStatus()));

            ImageView btnLI = helper.getView(R.id.btn_l_icon);
            TextView btnL = helper.getView(R.id.btn_l);
            LinearLayout btnLL = helper.getView(R.id.btn_l_layout);
            ImageView btnRI = helper.getView(R.id.btn_r_icon);
            TextView btnR = helper.getView(R.id.btn_r);
            LinearLayout btnRL = helper.getView(R.id.btn_r_layout);

            btnL.setText(R.string.text_scheduling_checked_goods);
            btnLI.setImageResource(R.mipmap.paiban_qiang);

            btnR.setText(R.string.text_scheduling_editor);
            btnRI.setImageResource(R.mipmap.paiban_bianji);

            btnLL.setOnClickListener(v -> {
                mActivity.startActivityForResult(new Intent(mActivity, SchedulingCargoGoodsListActivity.class).putExtra("SchedulingCargoGoodsListActivity", item.getId()), 0);

                Cheoa.getSession().activityLog("货运排班", "查看商品");
            });

            btnRL.setOnClickListener(v -> {
                mActivity.startActivityForResult(new Intent(mActivity, SchedulingCargoAddActivity.class).putExtra("SchedulingCargoAddActivity", item.getId()), 0);

                Cheoa.getSession().activityLog("货运排班", "编辑");
            });
        }
    }

    /**
     * Adds one labelled view per extension field that has a value or an image and skips fields
     * with neither. Type 7 builds an image strip from the image string split on semicolons, so
     * "a.jpg;b.jpg" gives two entries, type 8 is text in the accent color, and every other type is
     * plain text. The list is iterated directly, so it must not be null.
     */
    private void extendView(List<OpenCustomize> list, LinearLayout layout) {
        for (OpenCustomize openCustomize : list) {
            if (!TextUtils.isEmpty(openCustomize.getValue()) || !TextUtils.isEmpty(openCustomize.getImage())) {
                View inflate;
                if (openCustomize.getType() == 7) {
                    inflate = mInflater.inflate(R.layout.extend_item_img, null);

                    String image = openCustomize.getImage();
                    if (!TextUtils.isEmpty(image)) {
                        ArrayList<String> images = new ArrayList<>(Arrays.asList(image.split(";")));
                        DetailImageAdapter detailImageAdapter = new DetailImageAdapter(R.layout.adapter_detail_image_small, images);
                        RecyclerView imagesView = inflate.findViewById(R.id.other_recycler_view);
                        // reverseLayout is true, so the horizontal strip starts from the end edge
                        // with the first image there.
                        imagesView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
                        imagesView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).color(Color.TRANSPARENT).sizeResId(R.dimen.dp_10).build());
                        imagesView.setAdapter(detailImageAdapter);
                    }
                } else {
                    inflate = mInflater.inflate(R.layout.extend_item_text, null);
                    TextView textView = inflate.findViewById(R.id.value);
                    textView.setText(openCustomize.getValue());

                    if (openCustomize.getType() == 8) {
                        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_44A2FF));
                    }
                }
                ((TextView) inflate.findViewById(R.id.name)).setText(openCustomize.getName());

                layout.addView(inflate);
            }
        }
    }

    /**
     * Read by convert on every bind to pick the branch.
     */
    public int getSchedulingItemType() {
        return mSchedulingItemType;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old layout until the data
     * is refreshed.
     */
    public void setSchedulingItemType(int schedulingItemType) {
        mSchedulingItemType = schedulingItemType;
    }

    /**
     * Read on each bind of driver or vehicle rows and handed to the add screen; like the type
     * setter, it does not refresh the list.
     */
    public void setDate(String date) {
        this.mDate = date;
    }

    /**
     * Redraws all rows so checkboxes appear or disappear, then empties the selection, so entering
     * or leaving check mode starts with nothing selected.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        notifyDataSetChanged();
        if (mSelectData != null) {
            mSelectData.clear();
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns null until the first checkbox toggle; otherwise it returns the live list, so later
     * toggles change what the caller holds.
     */
    public List<OpenScheduling> getSelectData() {
        return mSelectData;
    }
}
