/*
 * Shows the company's contacts a page at a time, searched by keyword, with several of them
 * tickable at once. Each answer is merged with the contacts already ticked before it replaces the
 * list, so ticks survive new searches and reloads. The title's right view ends the choice.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CustomerMultiSelectAdapter;
import com.teldanix.admin.factory.DataIntentMapStorage;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListContactsReq;
import com.work.api.open.model.ListContactsResp;
import com.work.api.open.model.client.OpenContacts;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks several of the company's contacts; the check hands them back through
 * {@link DataIntentMapStorage} under this class's simple name.
 */
public class CustomerMultiSelectActivity extends StickyRecyclerActivity<OpenContacts, CustomerMultiSelectAdapter> {

    @Override
    protected CustomerMultiSelectAdapter getAdapter() {
        // Starts empty; rows come only from onResult through setNewData.
        return new CustomerMultiSelectAdapter(null);
    }

    @Override
    protected void chineseToPy(OpenContacts data) {
        // The contact's user name is the text handed to sortName for this row.
        sortName(data, data.getUserName());
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheguan;
    }

    @Override
    protected int getResCount() {
        return R.string.text_customer_people_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_customer_search;
    }

    @Override
    protected void requestListData(String name) {
        super.requestListData(name);
        ListContactsReq req = new ListContactsReq();
        // An empty or null search sends no keyword, so the unfiltered list is asked for.
        if (!TextUtils.isEmpty(name)) {
            req.setKeyword(name);
        }
        // Paging values come from the base class, so search and load-more share the same offset
        // and page size.
        req.setOffset(getOffset());
        req.setLength(getLength());
        Cheoa.getSession().listContacts(req, this);
    }

    @Override
    protected boolean isMultiSelect() {
        return true;
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
        // A copy of the ticked contacts is stored, so later changes to the adapter's selection
        // leave it untouched. The result intent carries nothing, and the caller reads the list
        // from the storage.
        DataIntentMapStorage.getInstance().setData(CustomerMultiSelectActivity.class.getSimpleName(), new ArrayList<>(mAdapter.getSelectContacts()));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onResult(RequestWork req, ResponseWork resp) throws Exception {
        super.onResult(req, resp);
        if (resp.isSuccess()) {
            if (resp instanceof ListContactsResp) {
                List<OpenContacts> list = ((ListContactsResp) resp).getData();
                // Matching is by id because each load brings new objects, so ticked contacts are
                // found again by their id.
                keepTicked(list, mAdapter.getSelectContacts(), (a, b) -> a.getId().equals(b.getId()));
                setNewData(list);
                // A full page means more may follow. With a length of 20, 20 rows keep pull-up on
                // and 13 rows turn it off.
                setMore(list.size() == getLength());
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
