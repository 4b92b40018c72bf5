/*
 * Lists the company's vehicles page by page through the StickyRecyclerActivity base. The base
 * calls requestListData with the search text, and this class sends a ListVehicleReq over the Cheoa
 * session with itself as the callback. onResult then hands each page back to the base through
 * setNewData and setMore. Row taps and the title's right button both open VehicleAddActivity for a
 * result with request code 0; only a row tap passes the vehicle's id.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.VehicleAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * The company's vehicles, searchable by plate or name. A tap opens the vehicle's form for editing,
 * or in picker mode (the boolean extra named StickyRecyclerActivity) returns the vehicle; the
 * title's add button opens an empty form.
 */
public class VehicleActivity extends StickyRecyclerActivity<OpenVehicle, VehicleAdapter> {

    @Override
    protected VehicleAdapter getAdapter() {
        return new VehicleAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.type_cheliang_n;
    }

    @Override
    protected int getResCount() {
        return R.string.text_vehicle_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_vehicle_search;
    }

    @Override
    protected void requestListData(String name) {
        // The base class's request handling runs before this page's offset and length are read.
        super.requestListData(name);
        ListVehicleReq req = new ListVehicleReq();
        // A null or empty search leaves the keyword unset, so the request asks for all vehicles.
        if (!TextUtils.isEmpty(name)) {
            req.setKeyword(name);
        }
        req.setOffset(getOffset());
        req.setLength(getLength());
        Cheoa.getSession().listVehicle(req, this);
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        startActivityForResult(new Intent(this, VehicleAddActivity.class), 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        OpenVehicle vehicle = mAdapter.getItem(position);
        // Picker mode or a null item (a position with no data) stops here without opening the
        // form.
        if (vehicle == null || getIntent().getBooleanExtra(StickyRecyclerActivity.class.getSimpleName(), false)) {
            return;
        }
        // The id goes under VehicleAddActivity's simple name, which is the key that activity reads
        // to switch into edit mode.
        startActivityForResult(new Intent(this, VehicleAddActivity.class)
                .putExtra(VehicleAddActivity.class.getSimpleName(), vehicle.getId()), 0);
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof ListVehicleResp) {
                List<OpenVehicle> list = ((ListVehicleResp) resp).getData();
                setNewData(list);
                // A full page may have more behind it: with a length of 20, 20 rows turn loading
                // more on and 19 rows turn it off.
                setMore(list.size() == getLength());
            }
        } else {
            // On failure the server's message is shown and the list is left as it was.
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
