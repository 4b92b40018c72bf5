/*
 * Lets the user tick several company drivers across pages and searches, then hands the ticked ones
 * back in one go. Every list answer is first matched against the current ticks by driver id and
 * then shown. The title's right view stores the selection and closes the screen with RESULT_OK.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.DriverMultiSelectAdapter;
import com.teldanix.admin.factory.DataIntentMapStorage;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListDriverReq;
import com.work.api.open.model.ListDriverResp;
import com.work.api.open.model.client.OpenDriver;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks several of the company's drivers; the check hands them back through
 * {@link DataIntentMapStorage} under this class's simple name.
 */
public class DriverMultiSelectActivity extends StickyRecyclerActivity<OpenDriver, DriverMultiSelectAdapter> {

    @Override
    protected DriverMultiSelectAdapter getAdapter() {
        // Starts with no rows; onResult fills it.
        return new DriverMultiSelectAdapter(null);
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
        if (!TextUtils.isEmpty(name)) {
            // A blank search leaves the keyword unset, so every driver may come back.
            req.setKeyword(name);
        }
        req.setOffset(getOffset());
        req.setLength(getLength());
        Cheoa.getSession().listDriver(req, this);
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // Stores a copy of the selection, so the caller's list does not change with the adapter.
        // The empty result intent only signals OK, and the caller reads the list from the storage
        // under this key.
        DataIntentMapStorage.getInstance().setData(DriverMultiSelectActivity.class.getSimpleName(), new ArrayList<>(mAdapter.getSelectDriver()));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof ListDriverResp) {
                List<OpenDriver> list = ((ListDriverResp) resp).getData();
                // Fresh objects arrive on each load, so ticks are carried over by driver id rather
                // than by object.
                keepTicked(list, mAdapter.getSelectDriver(), (a, b) -> a.getId().equals(b.getId()));
                setNewData(list);
                // For example, with a length of 20, an answer of 20 drivers keeps pull-up on and 7
                // drivers turn it off.
                setMore(list.size() == getLength());
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
