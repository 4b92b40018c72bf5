/*
 * Lists one kind of approval request at one approval status, both taken from the arguments that
 * newInstance sets. onInitView picks the row adapter from the kind and gives it the status,
 * onInitValue asks the session for the list, and onResult either fills the adapter or, for any
 * other successful answer, shows its message and asks for the list again.
 */
package com.teldanix.admin.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ApprovalCostAdapter;
import com.teldanix.admin.adapter.ApprovalLeaveAdapter;
import com.teldanix.admin.adapter.ApprovalMaintenanceAdapter;
import com.teldanix.admin.adapter.ApprovalVehicleAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListApprovalReq;
import com.work.api.open.model.ListApprovalResp;
import com.work.util.ToastUtil;

/**
 * The requests of one kind (leave, maintenance, cost or vehicle), pending (approval status 1, with
 * approve and veto on each row) or already handled. It hears the rows' approve and veto answers
 * and then lists the requests again.
 */
public class ApprovalFragment extends BaseFragment {
    private static final String TYPE = "type";
    private static final String APPROVAL_STATUS = "approvalStatus";

    /**
     * Typed as the vehicle adapter, so the leave, maintenance and cost adapters assigned to it
     * must extend it.
     */
    private ApprovalVehicleAdapter mAdapter;

    public static ApprovalFragment newInstance(String type, int approvalStatus) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putInt(APPROVAL_STATUS, approvalStatus);
        ApprovalFragment fragment = new ApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        String type = requireArguments().getString(TYPE);
        // Any kind other than leave, maintenance or cost, a missing one included, gets the vehicle
        // adapter, while the request still sends the kind as given.
        if ("leave".equals(type)) {
            mAdapter = new ApprovalLeaveAdapter(this, null);
        } else if ("maintenance".equals(type)) {
            mAdapter = new ApprovalMaintenanceAdapter(this, null);
        } else if ("cost".equals(type)) {
            mAdapter = new ApprovalCostAdapter(this, null);
        } else {
            mAdapter = new ApprovalVehicleAdapter(this, null);
        }
        mAdapter.setApprovalStatus(requireArguments().getInt(APPROVAL_STATUS));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Runs after onInitView, so mAdapter exists before any answer can arrive.
     */
    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        requestData();
    }

    /**
     * Reads the kind and status from the arguments on each call, so the list asked for after an
     * approve or veto is the same one.
     */
    private void requestData() {
        ListApprovalReq req = new ListApprovalReq();
        req.setType(requireArguments().getString(TYPE));
        req.setApprovalStatus(requireArguments().getInt(APPROVAL_STATUS));
        Cheoa.getSession().listApproval(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        mActivity.dismissProgress();
        // A failed answer, whatever its request, only shows its message; the rows already shown
        // stay.
        if (!response.isSuccess()) {
            ToastUtil.error(mActivity, response.getMessage());
        } else if (response instanceof ListApprovalResp) {
            mAdapter.setNewData(((ListApprovalResp) response).getData());
        } else {
            // an approve or a veto: the request leaves the pending list
            ToastUtil.success(mActivity, response.getMessage());
            requestData();
        }
    }
}
