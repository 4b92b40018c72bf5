/*
 * Shows the violation records for the vehicle passed in the intent, queried once by plate number,
 * engine number, VIN and type, in a list whose header shows the count. The empty view is created
 * on the first reply, and its text tells an empty result from a failed query. Pull-down refresh is
 * off, so the query is never repeated.
 */
package com.teldanix.admin.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ViolationAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.pull.refresh.view.RecyclerViewWithEmptyAndLoadMore;
import com.work.api.open.Cheoa;
import com.work.api.open.model.QueryByPlateNoReq;
import com.work.api.open.model.QueryByVehicleIdResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.api.open.model.client.OpenViolation;
import com.work.util.StringUtils;

import java.util.List;

public class ViolationDetailActivity extends BaseActivity {

    private ViolationAdapter mAdapter;
    private TextView mHeaderCount;
    private TextView mEmptyText;
    /**
     * Comes from a required intent extra; without it, onInitValue fails at getPlateNo.
     */
    private OpenVehicle mOpenVehicle;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        RecyclerView recyclerView = getRecyclerView();
        // setEmptyHeader is only available on this list subtype, so other lists skip it.
        if (recyclerView instanceof RecyclerViewWithEmptyAndLoadMore) {
            ((RecyclerViewWithEmptyAndLoadMore) recyclerView).setEmptyHeader(true);
        }
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());

        mAdapter = new ViolationAdapter(null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_violation_sticky, getPullToRefreshBase(), false);
        mHeaderCount = headerView.findViewById(R.id.header_count);
        mAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(mAdapter);
        setMore(false);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Shows 0 before the reply arrives.
        updateCount();
        mOpenVehicle = (OpenVehicle) getIntent().getSerializableExtra("ViolationDetailActivity");
        setTitleName(mOpenVehicle.getPlateNo().toUpperCase());
        showProgressLoading(false, null, 0, false);
        QueryByPlateNoReq queryByPlateNoReq = new QueryByPlateNoReq();
        queryByPlateNoReq.setEngineNo(mOpenVehicle.getEngineNo());
        queryByPlateNoReq.setPlateNo(mOpenVehicle.getPlateNo());
        queryByPlateNoReq.setVin(mOpenVehicle.getVin());
        queryByPlateNoReq.setVioType(mOpenVehicle.getVioType());
        Cheoa.getSession().queryByPlateNo(queryByPlateNoReq, this);
    }

    /**
     * Puts the record count in the header, with the number highlighted in colour.
     */
    private void updateCount() {
        int count = mAdapter.getData().size();
        mHeaderCount.setText(StringUtils.getTextHighlight(getString(R.string.text_violation_count, count), String.valueOf(count), ContextCompat.getColor(this, R.color.color_2da0f0)));
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResult(RequestWork requestWork, ResponseWork responseWork) throws Exception {
        super.onResult(requestWork, responseWork);
        // The empty view is set up once, on the first reply; its layout depends on
        // CheoaApplication.isCarOA().
        if (mEmptyText == null) {
            setEmptyView(CheoaApplication.isCarOA() ? R.layout.empty_view_caroa : R.layout.empty_view);
            mEmptyText = getEmptyView().findViewById(R.id.empty_text);
        }
        if (responseWork.isSuccess()) {
            // Only QueryByVehicleIdResp is read; any other successful reply changes nothing.
            if (responseWork instanceof QueryByVehicleIdResp) {
                List<OpenViolation> openViolationList = ((QueryByVehicleIdResp) responseWork).getData();
                mAdapter.setNewData(openViolationList);
                if (openViolationList.size() == 0) {
                    mEmptyText.setText(R.string.text_violation_empty);
                }
                updateCount();
            }
        } else if (TextUtils.isEmpty(responseWork.getMessage())) {
            mEmptyText.setText(R.string.text_violation_error);
        } else {
            mEmptyText.setText(responseWork.getMessage());
        }
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }
}
