/*
 * Lists the company's drivers a page at a time, filtered by an optional keyword. A row tap opens
 * the driver's detail for a result unless the screen runs as a picker. The title's right view
 * opens the form for a new driver, and each answer replaces the list shown.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.DriverAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListDriverReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.ToastUtil;

import java.util.List;

/**
 * The company's drivers, searchable by name, phone or plate. A tap opens the driver's detail, or
 * in picker mode (the boolean extra named StickyRecyclerActivity) returns the driver; the title's
 * add button opens DriverAddActivity.
 */
public class DriverActivity extends StickyRecyclerActivity<OpenDriver, DriverAdapter> {

    @Override
    protected DriverAdapter getAdapter() {
        // Starts with no rows; onResult supplies them.
        return new DriverAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.type_driver_n;
    }

    @Override
    protected int getResCount() {
        return R.string.text_driver_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_driver_search;
    }

    @Override
    protected void requestListData(String name) {
        super.requestListData(name);
        ListDriverReq req = new ListDriverReq();
        // A blank search sends no keyword, so the unfiltered list is asked for.
        if (!TextUtils.isEmpty(name)) {
            req.setKeyword(name);
        }
        req.setOffset(getOffset());
        req.setLength(getLength());
        // The answer comes back to onResult, since this activity is passed as listener.
        Cheoa.getSession().listDriver(req, this);
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Request code 0 is the same one the detail screen is opened with.
        startActivityForResult(new Intent(this, DriverAddActivity.class), 0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        OpenDriver driver = mAdapter.getItem(position);
        // A tap past the data gives null and is ignored. In picker mode this override stops here
        // and leaves the tap to the base class.
        if (driver == null || getIntent().getBooleanExtra(StickyRecyclerActivity.class.getSimpleName(), false)) {
            return;
        }
        // The detail screen gets the driver's id, with its own simple name as the extra key.
        startActivityForResult(new Intent(this, DriverDetailActivity.class)
                .putExtra(DriverDetailActivity.class.getSimpleName(), driver.getId()), 0);
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof ListDriverResp) {
                List<OpenDriver> list = ((ListDriverResp) resp).getData();
                setNewData(list);
                // A page shorter than the requested length turns pull-up loading off.
                setMore(list.size() == getLength());
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
