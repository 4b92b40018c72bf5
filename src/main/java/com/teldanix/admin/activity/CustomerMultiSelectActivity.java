package com.teldanix.admin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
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
        return new CustomerMultiSelectAdapter(null);
    }

    @Override
    protected void chineseToPy(OpenContacts data) {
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
        if (!TextUtils.isEmpty(name)) {
            req.setKeyword(name);
        }
        req.setOffset(getOffset());
        req.setLength(getLength());
        Cheoa.getSession().listContacts(req, this);
    }

    @Override
    public View onCustomTitleRight(TextView titleView) {
        MaterialMenuView menuView = new MaterialMenuView(this);
        menuView.setState(MaterialMenuDrawable.IconState.CHECK);
        menuView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return menuView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        // A tap on the row ticks it as its check box does
        ((CompoundButton) view.findViewById(R.id.checked)).toggle();
    }

    @Override
    public void onRightClickListener(View view) {
        super.onRightClickListener(view);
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
                // A contact ticked before a new search keeps the ticked object, so it shows ticked
                // and is not added twice
                for (int i = 0; i < list.size(); i++) {
                    for (OpenContacts select : mAdapter.getSelectContacts()) {
                        if (select.getId().equals(list.get(i).getId())) list.set(i, select);
                    }
                }
                setNewData(list);
                setMore(list.size() == getLength());
            }
        } else {
            ToastUtil.warning(this, resp.getMessage());
        }
    }
}
