/*
 * Searches for a vehicle by plate text and lists the violation records returned for it, keeping a
 * history of past queries in shared preferences under the key "ViolationActivity". Typing sends
 * keyword lookups that fill a suggestion list. Picking a suggestion, a history chip, an intent
 * extra or a vehicle from ViolationDialog stores the chosen OpenVehicle as the search field's tag,
 * and requestQueryByVehicleId then queries it. That tag is the shared state: any text change the
 * watcher sees clears it, so code that sets the text must set the tag afterwards. onResult handles
 * both lookup and query replies and dismisses progress itself.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.MapVehicleSearchAdapter;
import com.teldanix.admin.adapter.ViolationAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.ViolationDialog;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.internal.FlowLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.http.network.task.ObjectMapperFactory;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.QueryByPlateNoReq;
import com.work.api.open.model.QueryByVehicleIdReq;
import com.work.api.open.model.QueryByVehicleIdResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.KeyboardUtils;
import com.work.util.SharedUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the query and clear-history buttons, for the search field's text,
 * focus and IME actions, and for suggestion taps.
 */
public class ViolationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, BaseQuickAdapter.OnItemClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Suggestions from keyword lookups; its item count decides whether a query with no chosen
     * vehicle starts a new lookup or asks the user to pick one.
     */
    private MapVehicleSearchAdapter mVehicleAdapter;
    private RecyclerView mVehicleView;
    private View mEmptyViewLayout;
    /**
     * Violation results; their count drives updateCount and whether the history header is shown.
     */
    private ViolationAdapter mAdapter;
    private EditText mSearch;
    private TextView mHeaderCount;
    /**
     * History header added above the results; updateCount shows it only while there are no
     * results.
     */
    private View mHistoryViewLayout;
    /**
     * Holds one chip per stored history entry; updateHistory rebuilds it.
     */
    private FlowLayout mFlowLayout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mEmptyViewLayout = findViewById(R.id.empty_view_layout);
        ((TextView) findViewById(R.id.empty_text)).setText(R.string.text_violation_empty);
        ((ImageView) findViewById(R.id.header_icon)).setImageResource(R.mipmap.icon_violation);
        // The query button is made visible here and routed to onClick, which starts a query.
        View v = findViewById(R.id.query);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);
        mSearch = findViewById(R.id.search);
        mHeaderCount = findViewById(R.id.header_count);

        mVehicleView = findViewById(R.id.vehicle_view);
        mVehicleView.setLayoutManager(new LinearLayoutManager(this));
        mVehicleView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .showLastDivider()
                .build());
        // Starts empty; onResult fills it from lookup replies.
        mVehicleView.setAdapter(mVehicleAdapter = new MapVehicleSearchAdapter(null));
        mVehicleAdapter.setOnItemClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
        recyclerView.setAdapter(mAdapter = new ViolationAdapter(null));

        // Inflated against the results list for its layout params but not attached; addHeaderView
        // places it above the results.
        mHistoryViewLayout = LayoutInflater.from(this)
                .inflate(R.layout.header_violation_history, recyclerView, false);
        mFlowLayout = mHistoryViewLayout.findViewById(R.id.history_flow);
        mHistoryViewLayout.findViewById(R.id.clear_history).setOnClickListener(this);
        mAdapter.addHeaderView(mHistoryViewLayout);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // The listeners are attached before the setText below, so a plate from the intent also
        // passes through onTextChanged.
        mSearch.setOnFocusChangeListener(this);
        mSearch.setHint(R.string.hint_vehicle_search);
        mSearch.addTextChangedListener(this);
        mSearch.setOnEditorActionListener(this);
        // Runs while the result list is empty, so the header shows 0 and the history header is
        // visible.
        updateCount();
        updateHistory();
        // A vehicle passed by launcherViolation under this key starts a query at once, with no
        // lookup first.
        OpenVehicle openVehicle = (OpenVehicle) getIntent().getSerializableExtra("ViolationActivity");
        if (openVehicle != null) {
            // setText runs onTextChanged, which clears the tag and starts a suggestion lookup, so
            // the tag has to be set after it.
            mSearch.setText(openVehicle.getPlateNo());
            mSearch.setTag(openVehicle);
            requestQueryByVehicleId();
        }
    }

    @Override
    public View onCustomTitleRight(TextView textView) {
        textView.setText(R.string.label_report);
        return textView;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        startActivity(new Intent(this, ViolationReportActivity.class));
    }

    /**
     * Rebuilds the chips from the stored JSON array, where each element is an OpenVehicle
     * serialized to a JSON string. Each chip is tagged with its vehicle, so mHistoryClick can
     * query it without a lookup. If parsing fails partway, the error is printed and the chips
     * added before it stay.
     */
    private void updateHistory() {
        mFlowLayout.removeAllViews();
        String historyCache = SharedUtils.getString("ViolationActivity");
        if (!TextUtils.isEmpty(historyCache)) {
            try {
                JSONArray historyArray = new JSONArray(historyCache);
                if (historyArray.length() > 0) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this);
                    for (int i = 0, imax = historyArray.length(); i < imax; i++) {
                        String jsonStr = historyArray.getString(i);
                        OpenVehicle vehicle = ObjectMapperFactory.getObjectMapper().json2Model(jsonStr, OpenVehicle.class);
                        View itemView = layoutInflater.inflate(R.layout.adapter_violation_history, mFlowLayout, false);
                        ((TextView) itemView.findViewById(R.id.plate_no)).setText(vehicle.getPlateNo());
                        itemView.setTag(vehicle);
                        itemView.setOnClickListener(mHistoryClick);
                        mFlowLayout.addView(itemView);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the result count into the header with the number highlighted; with 3 results, the "3"
     * inside the formatted text is coloured. Any result hides the history header. The empty view
     * is only touched while the field has text, so an empty field leaves it as it was.
     */
    private void updateCount() {
        int count = mAdapter.getData().size();
        mHeaderCount.setText(StringUtils.getTextHighlight(getString(R.string.text_violation_count, count), String.valueOf(count), ContextCompat.getColor(this, R.color.color_2da0f0)));

        mHistoryViewLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mSearch.getText())) {
            mEmptyViewLayout.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Replays a stored vehicle in the required order: setText, which clears the tag, then setTag,
     * then the query.
     */
    private View.OnClickListener mHistoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OpenVehicle openVehicle = (OpenVehicle) view.getTag();
            if (openVehicle != null) {
                mSearch.setText(openVehicle.getPlateNo());
                mSearch.setTag(openVehicle);
                requestQueryByVehicleId();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                requestQueryByVehicleId();
                break;
            case R.id.clear_history:
                // With the key removed, updateHistory finds nothing and leaves the chip area
                // empty.
                SharedUtils.removeData("ViolationActivity");
                updateHistory();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // With text, the search action behaves like the query button and is consumed. With empty
        // text it only hides the keyboard and returns false, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(mSearch.getText())) {
                requestQueryByVehicleId();
                return true;
            }
            KeyboardUtils.hideSoftInput(mSearch);
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit drops the chosen vehicle, so a later query cannot use a vehicle that no longer
        // matches the text.
        mSearch.setTag(null);
        if (TextUtils.isEmpty(s)) {
            mVehicleAdapter.clear();
        } else {
            // Suggestions refresh without a progress indicator; clearing the field empties them
            // instead.
            requestVehicle(s.toString().trim(), false);
        }
    }

    /**
     * Sends a keyword lookup. onResult reads the reply's first positional parameter as this
     * openProgress flag, to tell a query-driven lookup from typing suggestions.
     */
    private void requestVehicle(String query, boolean openProgress) {
        ListVehicleReq listVehicleReq = new ListVehicleReq();
        listVehicleReq.setKeyword(query);
        listVehicleReq.setLength(-1);
        Cheoa.getSession().listVehicle(listVehicleReq, this, openProgress);
    }

    /**
     * Clears the old results first, so the header drops to 0 and history reappears while waiting.
     * With no tag, it runs a lookup with progress if there are no suggestions; otherwise it asks
     * the user to pick one. With a tag, it sends the violation query.
     */
    private void requestQueryByVehicleId() {
        mAdapter.clear();
        updateCount();

        String query = mSearch.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            // The hint text doubles as the error message for an empty query.
            ToastUtil.error(this, mSearch.getHint().toString());
            return;
        }

        final OpenVehicle vehicle = (OpenVehicle) mSearch.getTag();
        if (vehicle == null) {
            if (mVehicleAdapter.getData().size() == 0) {
                showProgressLoading(false, false);
                requestVehicle(query, true);
            } else {
                ToastUtil.info(this, R.string.toast_violation_selected);
                // Focus returns to the field so onFocusChange shows the suggestion list to pick
                // from.
                mSearch.requestFocus();
            }
        } else {
            mEmptyViewLayout.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(mSearch);
            mVehicleView.setVisibility(View.GONE);
            showProgressLoading(false, null, 0, false);
            // A vehicle with an empty id is queried by its plate, engine number, VIN and type;
            // otherwise only its id is sent.
            if (TextUtils.isEmpty(vehicle.getId())) {
                QueryByPlateNoReq queryByPlateNoReq = new QueryByPlateNoReq();
                queryByPlateNoReq.setEngineNo(vehicle.getEngineNo());
                queryByPlateNoReq.setPlateNo(vehicle.getPlateNo());
                queryByPlateNoReq.setVin(vehicle.getVin());
                queryByPlateNoReq.setVioType(vehicle.getVioType());
                Cheoa.getSession().queryByPlateNo(queryByPlateNoReq, this);
            } else {
                QueryByVehicleIdReq queryByVehicleIdReq = new QueryByVehicleIdReq();
                queryByVehicleIdReq.setVehicleId(vehicle.getId());
                Cheoa.getSession().queryByVehicleId(queryByVehicleIdReq, this);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the suggestions over the results area. Losing it hides them and the
        // keyboard.
        if (hasFocus) {
            mVehicleView.setVisibility(View.VISIBLE);
            mEmptyViewLayout.setVisibility(View.GONE);
        } else {
            mVehicleView.setVisibility(View.GONE);
            KeyboardUtils.hideSoftInput(this);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        final OpenVehicle vehicle = mVehicleAdapter.getItem(position);
        if (vehicle != null) {
            final StringBuilder tips = new StringBuilder(getString(R.string.text_violation_vehicle_no)).append("\n");
            boolean hasComplete = true;
            if (TextUtils.isEmpty(vehicle.getVin())) {
                hasComplete = false;
                tips.append("【").append(getString(R.string.label_vehicle_identity)).append("】");
            }
            if (TextUtils.isEmpty(vehicle.getEngineNo())) {
                if (hasComplete) hasComplete = false;
                else tips.append("\n");
                tips.append("【").append(getString(R.string.label_vehicle_engine_no)).append("】");
            }
            if (TextUtils.isEmpty(vehicle.getVioType())) {
                if (hasComplete) hasComplete = false;
                else tips.append("\n");
                tips.append("【").append(getString(R.string.label_vehicle_vio)).append("】");
            }
            if (hasComplete) {
                mSearch.setText(vehicle.getPlateNo());
                // clearFocus hides the suggestion list through onFocusChange. The setText just
                // before it cleared the tag, so setTag comes last.
                mSearch.clearFocus();
                mSearch.setTag(vehicle);
                requestQueryByVehicleId();
            } else {
                new ConfirmDialog()
                        .setContent(tips.toString())
                        .setConfirmTextResId(R.string.label_update)
                        .setOnConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // onActivityResult checks only the result code, not this request
                                // code of 0.
                                startActivityForResult(new Intent(ViolationActivity.this, VehicleAddActivity.class)
                                        .putExtra("VehicleAddActivity", vehicle.getId()), 0);
                            }
                        })
                        .show(getSupportFragmentManager(), "update");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ReloadCode refreshes the suggestions so edited vehicle fields are used on the next pick;
        // no query starts by itself.
        if (resultCode == Constants.ReloadCode) {
            String query = mSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(query)) {
                requestVehicle(query, false);
            }
        }
    }

    /**
     * Shown when a lookup finds no vehicle. The dialog gets the typed plate and hands back a
     * vehicle through getVehicle. The text watcher is detached around setText, so the tag survives
     * and no lookup starts, and it is attached again afterwards.
     */
    private void showViolationDialog() {
        final ViolationDialog violationDialog = new ViolationDialog();
        violationDialog.setPlateNo(mSearch.getText());
        violationDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenVehicle openVehicle = violationDialog.getVehicle();
                if (openVehicle != null) {
                    mSearch.removeTextChangedListener(ViolationActivity.this);
                    mSearch.setText(openVehicle.getPlateNo());
                    mSearch.setTag(openVehicle);
                    requestQueryByVehicleId();
                    mSearch.addTextChangedListener(ViolationActivity.this);
                }
            }
        });
        violationDialog.show(getSupportFragmentManager(), "temp");
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        // Progress is dismissed in each branch here, because isAutoCloseProgress returns false.
        super.onResult(requestWork, responseWork);
        if (responseWork.isSuccess()) {
            if (responseWork instanceof ListVehicleResp) {
                // A lookup reply that arrives after the field was cleared is dropped, so stale
                // suggestions don't come back.
                if (TextUtils.isEmpty(mSearch.getText())) {
                    mVehicleAdapter.clear();
                    return;
                }
                final List<OpenVehicle> vehicles = ((ListVehicleResp) responseWork).getData();
                mVehicleAdapter.setNewData(vehicles);
                // Only a lookup started by requestQueryByVehicleId goes on to dismiss progress and
                // resolve a vehicle; typing lookups just refresh the suggestions.
                boolean isOpenProgress = (Boolean) responseWork.getPositionParams(0);
                if (isOpenProgress) {
                    dismissProgress();
                    // No match: the user can add the vehicle or query once through
                    // ViolationDialog.
                    if (vehicles.size() == 0) {
                        mEmptyViewLayout.setVisibility(View.GONE);
                        new ConfirmDialog()
                                .setContent(R.string.text_violation_dialog)
                                .setConfirmTextResId(R.string.label_add)
                                .setCancelTextResId(R.string.text_violation_temporary)
                                .setOnCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showViolationDialog();
                                    }
                                })
                                .setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        VehicleAddActivity.launcherAddVehicle(ViolationActivity.this, mSearch.getText().toString());
                                    }
                                })
                                .show(getSupportFragmentManager(), "vehicle");
                    } else if (vehicles.size() == 1) {
                        // A single match is taken as the chosen vehicle, as if its suggestion were
                        // tapped: one lacking a field the query needs is offered for update.
                        onItemClick(mVehicleAdapter, null, 0);
                    } else {
                        // Several matches: the user must pick one from the suggestions.
                        ToastUtil.info(this, R.string.toast_violation_selected);
                    }
                }
            } else if (responseWork instanceof QueryByVehicleIdResp) {
                // Violation query reply: shows the records and saves the queried vehicle to
                // history.
                dismissProgress();
                mAdapter.setNewData(((QueryByVehicleIdResp) responseWork).getData());
                updateCount();
                // The tagged vehicle is saved as a JSON string. An entry whose "id" (an empty
                // string if absent) equals the vehicle's id is replaced in place; otherwise the
                // vehicle is appended. A null id equals nothing, so that vehicle is always
                // appended.
                final OpenVehicle vehicle = (OpenVehicle) mSearch.getTag();
                if (vehicle != null) {
                    String historyCache = SharedUtils.getString("ViolationActivity");
                    String jsonStr = ObjectMapperFactory.getObjectMapper().model2JsonStr(vehicle);
                    // Nothing stored yet: the history starts as a one-element array.
                    if (TextUtils.isEmpty(historyCache)) {
                        JSONArray historyArray = new JSONArray();
                        historyArray.put(jsonStr);
                        SharedUtils.putData("ViolationActivity", historyArray.toString());
                        updateHistory();
                    } else {
                        JSONArray historyArray = new JSONArray(historyCache);
                        for (int i = 0, imax = historyArray.length(); i < imax; i++) {
                            String item = historyArray.getString(i);
                            JSONObject historyObject = new JSONObject(item);
                            if (historyObject.optString("id").equals(vehicle.getId())) {
                                historyArray.put(i, jsonStr);
                                SharedUtils.putData("ViolationActivity", historyArray.toString());
                                updateHistory();
                                // Returning here keeps the replaced vehicle from also being
                                // appended below.
                                return;
                            }
                        }
                        historyArray.put(jsonStr);
                        SharedUtils.putData("ViolationActivity", historyArray.toString());
                        updateHistory();
                    }
                }
            }
        } else {
            // Any failed reply, lookup or query, drops the tag, so the next query must resolve a
            // vehicle again.
            dismissProgress();
            mSearch.setTag(null);
            ToastUtil.warning(this, responseWork.getMessage());
        }
    }

    /**
     * Opens this screen for a vehicle only when its VIN, engine number and type are all set.
     * Otherwise it shows the same missing-field tip as onItemClick, with no cancel button. A null
     * vehicle does nothing.
     */
    public static void launcherViolation(BaseActivity activity, OpenVehicle vehicle) {
        if (vehicle != null) {
            StringBuilder tips = new StringBuilder(activity.getString(R.string.text_violation_vehicle_no)).append("\n");
            boolean hasComplete = true;
            if (TextUtils.isEmpty(vehicle.getVin())) {
                hasComplete = false;
                tips.append("【").append(activity.getString(R.string.label_vehicle_identity)).append("】");
            }
            if (TextUtils.isEmpty(vehicle.getEngineNo())) {
                if (hasComplete) hasComplete = false;
                else tips.append("\n");
                tips.append("【").append(activity.getString(R.string.label_vehicle_engine_no)).append("】");
            }
            if (TextUtils.isEmpty(vehicle.getVioType())) {
                if (hasComplete) hasComplete = false;
                else tips.append("\n");
                tips.append("【").append(activity.getString(R.string.label_vehicle_vio)).append("】");
            }
            if (!hasComplete) {
                new ConfirmDialog()
                        .setHiddenCancel(true)
                        .setContent(tips.toString())
                        .show(activity.getSupportFragmentManager(), "check_update");
            } else {
                activity.startActivity(new Intent(activity, ViolationActivity.class)
                        .putExtra("ViolationActivity", vehicle));
            }
        }
    }

    /**
     * onResult closes progress instead, since one lookup reply can lead straight into a dialog or
     * another query.
     */
    @Override
    public boolean isAutoCloseProgress() {
        return false;
    }
}
