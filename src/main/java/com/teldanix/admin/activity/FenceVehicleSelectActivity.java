/*
 * Lets the user choose which vehicles belong to one fence. With a keyword and a cached list,
 * requestListData filters the cached vehicles on a SearchModelTask; otherwise it fetches the
 * fence's vehicles from the server. On a fetch, onResult caches the full list and preselects
 * vehicles with a non-empty status. The adapter's selection drives the header counts and the
 * select-all box through updateCount. The confirm button sends the selected ids, comma-joined, in
 * an UpdateVehiclesReq, and success sets ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.FenceVehicleSelectAdapter;
import com.teldanix.admin.inter.OnSelectDataChangeListener;
import com.teldanix.admin.task.SearchModelTask;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleInFenceReq;
import com.work.api.open.model.ListVehicleInFenceResp;
import com.work.api.open.model.UpdateVehiclesReq;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.SizeUtils;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;

import java.util.ArrayList;
import java.util.List;

public class FenceVehicleSelectActivity extends StickyRecyclerActivity<OpenVehicle, FenceVehicleSelectAdapter> implements OnSelectDataChangeListener, View.OnClickListener {

    private AppCompatCheckBox mCheckedAll;
    /**
     * Full list from the last fetch, unchanged by searches. Search filters it, select-all copies
     * it, and the header total counts it. It is null before the first reply.
     */
    private List<OpenVehicle> mVehicles;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RelativeLayout layoutBottom = findViewById(R.id.container);
        // Inflated against the container for its layout params but not attached, then added
        // explicitly.
        View view = LayoutInflater.from(this).inflate(R.layout.footer_select_all_bottom, layoutBottom, false);
        mCheckedAll = view.findViewById(R.id.checked_all);
        mCheckedAll.setOnClickListener(this);
        layoutBottom.addView(view);
    }

    @Override
    protected void requestListData(String keyWords) {
        super.requestListData(keyWords);
        // Local filtering needs both a keyword and a cached list. Otherwise the server is asked
        // again, and the reply also resets the selection.
        if (!TextUtils.isEmpty(keyWords) && mVehicles != null) {
            new SearchModelTask<>(mVehicles, mAdapter, new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenVehicle>() {
                @Override
                public List<OpenVehicle> doInBackground(List<OpenVehicle> dataSource, String keyword) {
                    List<OpenVehicle> list = new ArrayList<>();
                    for (OpenVehicle v : mVehicles) {
                        // A vehicle matches when the keyword appears in its plate number or in its
                        // py value, if that is non-empty. The match is case-sensitive.
                        if (v.getPlateNo().contains(keyword) || (!TextUtils.isEmpty(v.getPy()) && v.getPy().contains(keyword))) {
                            list.add(v);
                        }
                    }
                    return list;
                }
            }).execute(keyWords);
        } else {
            ListVehicleInFenceReq request = new ListVehicleInFenceReq();
            request.setFenceId(getIntent().getStringExtra("FenceVehicleSelectActivity"));
            Cheoa.getSession().listVehicleInFence(request, this);
        }
    }

    @Override
    public View onCustomTitleRight(TextView tvContent) {
        MaterialMenuView menu = new MaterialMenuView(this);
        menu.setState(MaterialMenuDrawable.IconState.CHECK);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.setMargins(0, 0, SizeUtils.dp2px(this, 8), 0);
        menu.setLayoutParams(lps);
        return menu;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);
        List<OpenVehicle> list = mAdapter.getSelectVehicle();
        // Nothing is sent when no vehicle is selected.
        if (list.size() <= 0) {
            ToastUtil.error(this, R.string.toast_select_fence_vehicle);
        } else {
            StringBuilder builder = new StringBuilder();
            // Every id is followed by a comma and the last one is cut below. For example, ids 7
            // and 9 build "7,9," and send "7,9".
            for (OpenVehicle vehicle : list) {
                builder.append(vehicle.getId());
                builder.append(",");
            }
            if (builder.length() > 0) {
                UpdateVehiclesReq request = new UpdateVehiclesReq();
                request.setFenceId(getIntent().getStringExtra("FenceVehicleSelectActivity"));
                request.setIds(builder.substring(0, builder.length() - 1));
                showProgressLoading(false, false);
                // The reply reaches onResult, which recognises it by its request type.
                Cheoa.getSession().updateVehicles(request, this);
            }
        }
    }

    @Override
    protected void updateCount() {
        if (mAdapter != null) {
            // The total is the cached full list, not the filtered rows. Select-all is ticked only
            // when the selection matches that size, for example 5 selected out of 5.
            int count = mVehicles == null ? 0 : mVehicles.size();
            int select = mAdapter.getSelectVehicle().size();
            mCheckedAll.setChecked(count == select);
            String textCount = getString(R.string.text_vehicle_count, count);
            String textSelect = getString(R.string.text_vehicle_select, select);
            // StringUtils.getTextHighlight colours the number inside each sentence, and the two
            // spans are then shown together in the header.
            SpannableString countSpan = StringUtils.getTextHighlight(textCount, String.valueOf(count), ContextCompat.getColor(this, R.color.color_2da0f0));
            SpannableString selectSpan = StringUtils.getTextHighlight(textSelect, String.valueOf(select), ContextCompat.getColor(this, R.color.color_2da0f0));
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(countSpan);
            builder.append(selectSpan);
            setHeaderCount(builder);
        }
    }

    @Override
    protected FenceVehicleSelectAdapter getAdapter() {
        FenceVehicleSelectAdapter adapter = new FenceVehicleSelectAdapter(null);
        // The adapter reports selection changes through onChange, which refreshes the counts.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof ListVehicleInFenceResp) {
                List<OpenVehicle> list = ((ListVehicleInFenceResp) response).getData();
                // A separate copy is kept, so setNewData and later searches work on their own list
                // while the cache stays whole.
                mVehicles = new ArrayList<>(list);
                setNewData(list);
                // The old selection is cleared before the preselection below replaces it.
                mAdapter.getSelectVehicle().clear();
                new SearchModelTask<>(mVehicles, mAdapter, new SearchModelTask.OnSearchModelDoInBackgroundListener<OpenVehicle>() {
                    @Override
                    public List<OpenVehicle> doInBackground(List<OpenVehicle> dataSource, String keyword) {
                        List<OpenVehicle> select = new ArrayList<>();
                        for (OpenVehicle v : mVehicles) {
                            // A non-empty status marks a vehicle as already in this fence. This
                            // runs on the search task, so it fills a list of its own, which
                            // becomes the adapter's selection in onPostExecute.
                            if (!TextUtils.isEmpty(v.getStatus())) {
                                select.add(v);
                            }
                        }
                        // The result is the selection, not rows to show.
                        return select;
                    }

                    @Override
                    public void onPostExecute(BaseQuickAdapter<OpenVehicle, BaseViewHolder> adapter, List<OpenVehicle> result) {
                        // The computed list becomes the selection, then the rows and header counts
                        // are refreshed.
                        mAdapter.setSelectVehicle(result);
                        adapter.notifyDataSetChanged();
                        updateCount();
                    }
                }).execute();
            } else if (request instanceof UpdateVehiclesReq) {
                // ReloadCode makes the vehicle list screen refresh after this one closes.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    public static void launcherFenceVehicleSelect(BaseActivity activity, String id) {
        Intent intent = new Intent(activity, FenceVehicleSelectActivity.class);
        intent.putExtra("FenceVehicleSelectActivity", id);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onChange() {
        updateCount();
    }

    @Override
    public void onClick(View v) {
        List<OpenVehicle> selectVehicle = mAdapter.getSelectVehicle();
        // The box has already toggled when this runs, so its state is the new one. Checked selects
        // a copy of every cached vehicle, and unchecked clears the selection.
        if (mCheckedAll.isChecked()) {
            // A copy, so that later changes to the selection do not alter the cached list.
            ArrayList<OpenVehicle> list = new ArrayList<>(mVehicles);
            mAdapter.setSelectVehicle(list);
        } else {
            selectVehicle.clear();
        }
        mAdapter.notifyDataSetChanged();
        updateCount();
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheliang;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_vehicle_search;
    }
}
