/*
 * Lets the user pick a country from a list the server sends. The adapter is attached in
 * onInitView, and onInitValue asks the session for the list only while the adapter is still empty,
 * so a reshown dialog keeps the first list. Item taps go to the listener the caller passes to
 * setItemClickListener; storing the chosen country is left to the caller through setSelectCountry.
 */
package com.teldanix.admin.dialog;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.CountryAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListCountryResp;
import com.work.api.open.model.client.OpenCountry;

import java.util.ArrayList;

/**
 * Picks the country of a phone number from the server's list; China until another is picked.
 */
public class CountryDialog extends BaseDialog implements OnResultDataListener {
    /**
     * Created with the fragment, so its listener and data outlive the dialog's views across shows.
     */
    private final CountryAdapter mAdapter = new CountryAdapter(new ArrayList<>());
    /**
     * Never null unless a caller passes null to setSelectCountry.
     */
    private OpenCountry mSelectCountry = new OpenCountry();

    public CountryDialog() {
        mSelectCountry.setName("China");
        mSelectCountry.setCode("CN");
        mSelectCountry.setNumber("86");
    }

    public CountryDialog setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
        return this;
    }

    public OpenCountry getSelectCountry() {
        return mSelectCountry;
    }

    public void setSelectCountry(OpenCountry country) {
        mSelectCountry = country;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
        if (mAdapter.getData().isEmpty()) Cheoa.getSession().listCountry(this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) {
        // A failed response, a response of another type, or one with no data leaves the current
        // list untouched.
        if (response instanceof ListCountryResp && response.isSuccess() && ((ListCountryResp) response).getData() != null) {
            mAdapter.setNewData(((ListCountryResp) response).getData());
        }
    }
}
