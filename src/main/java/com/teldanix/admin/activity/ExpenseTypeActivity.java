/*
 * Shows the server's list of expense types and works as a picker: tapping a row hands the chosen
 * OpenExpense back to the caller and closes the screen. The adapter is built empty in onInitView,
 * its click listener is attached in onInitValue, and onResult fills it from the list reply. The
 * title-bar add button opens ExpenseTypeAddActivity for a result, and a ReloadCode reply from it
 * starts a fresh request.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.adapter.ExpenseTypeAdapter;
import com.teldanix.admin.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListExpenseTypeReq;
import com.work.api.open.model.ListExpenseTypeResp;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.ToastUtil;

/**
 * 费用类别
 */
public class ExpenseTypeActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private ExpenseTypeAdapter mAdapter;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        // Starts with no rows; they arrive later through setNewData in onResult.
        mAdapter = new ExpenseTypeAdapter(null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color)
                .build());
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mAdapter.setOnItemClickListener(this);

        setMore(false);
        requestData();
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public View onCustomTitleRight(TextView title) {
        ImageView addImage = new ImageView(this);
        addImage.setImageResource(R.mipmap.nav_add);
        return addImage;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);

        Intent addIntent = new Intent(this, ExpenseTypeAddActivity.class);
        startActivityForResult(addIntent, 0);
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Progress is shown on every call, the first load and each reload after an add alike.
        showProgressLoading();

        ListExpenseTypeReq req = new ListExpenseTypeReq();
        // The activity is the callback, so the reply comes back through onResult.
        Cheoa.getSession().listExpenseType(req, this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            // Only the list response is used; a successful reply of any other type leaves the rows
            // unchanged.
            if (response instanceof ListExpenseTypeResp) {
                mAdapter.setNewData(((ListExpenseTypeResp) response).getData());
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ExpenseTypeAddActivity sets ReloadCode after a successful add; any other result code
        // leaves the list as it was.
        if (resultCode == Constants.ReloadCode) {
            requestData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check skips a position that yields no item.
        OpenExpense expense = mAdapter.getItem(position);
        if (expense != null) {
            Intent resultIntent = new Intent();
            // The chosen type goes back under the key "ExpenseTypeActivity" with result code 0, so
            // OpenExpense has to fit one of putExtra's Parcelable or Serializable overloads.
            resultIntent.putExtra("ExpenseTypeActivity", expense);
            setResult(0, resultIntent);
            finish();
        }
    }
}
