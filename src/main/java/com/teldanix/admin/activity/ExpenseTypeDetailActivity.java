/*
 * Loads one expense type by the id passed in the "ExpenseTypeDetailActivity" extra, shows its
 * name, remark and direction, and offers deletion from a title-bar menu. The fetched OpenExpense
 * is kept in mOpenExpense and is the only source of the id used for deleting, so the menu refuses
 * to act until the fetch has succeeded. Both server replies arrive in onResult: the fetch fills
 * the views, and a successful removal returns ReloadCode and closes the screen.
 */
package com.teldanix.admin.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.teldanix.admin.R;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.factory.PopMenuHelper;
import com.teldanix.admin.utils.Constants;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetExpenseTypeFromIdReq;
import com.work.api.open.model.GetExpenseTypeFromIdResp;
import com.work.api.open.model.RemoveExpenseTypeReq;
import com.work.api.open.model.client.OpenExpense;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

/**
 * 费用类别 - 明细
 */
public class ExpenseTypeDetailActivity extends BaseActivity {
    private TextView mTypeName;
    private TextView mTypeGroup;
    private TextView mRemark;

    private PopMenuHelper mMenu;
    /**
     * Null until the fetch succeeds.
     */
    private OpenExpense mOpenExpense;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mTypeName = findViewById(R.id.type_name);
        mTypeGroup = findViewById(R.id.type_group);
        mRemark = findViewById(R.id.remark);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        showProgressLoading();

        GetExpenseTypeFromIdReq req = new GetExpenseTypeFromIdReq();
        req.setId(getIntent().getStringExtra("ExpenseTypeDetailActivity"));
        Cheoa.getSession().getExpenseTypeFromId(req, this);
    }

    @Override
    public View onCustomTitleRight(TextView edit) {
        ImageView moreImage = new ImageView(this);
        // 15dp of padding on the left and 10dp above and below the icon, none on the right.
        moreImage.setPadding(SizeUtils.dp2px(this, 15.0F), SizeUtils.dp2px(this, 10.0F),
                0, SizeUtils.dp2px(this, 10.0F));
        moreImage.setImageResource(R.mipmap.nav_caozuo_more);
        return moreImage;
    }

    @Override
    public void onRightClickListener(View v) {
        super.onRightClickListener(v);

        // The popup helper is built once, anchored to the view passed on the first tap, and reused
        // on later taps.
        if (mMenu == null) {
            mMenu = new PopMenuHelper(R.menu.delete, v, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A tap before the fetch has returned shows an error instead of acting with no
                    // id.
                    if (mOpenExpense == null) {
                        ToastUtil.error(ExpenseTypeDetailActivity.this, R.string.toast_menu_editor_fail);
                        return false;
                    }

                    // The id is read now and captured by the dialog's listener, so the confirm
                    // sends the id that was loaded when the item was chosen.
                    final String id = mOpenExpense.getId();

                    if (item.getItemId() == R.id.delete) {
                        new ConfirmDialog()
                                .setContent(R.string.text_delete_expense_type)
                                .setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        RemoveExpenseTypeReq req = new RemoveExpenseTypeReq();
                                        // Only this screen's one id is passed to setIds.
                                        req.setIds(id);

                                        ExpenseTypeDetailActivity.this.showProgressLoading(false, false);
                                        Cheoa.getSession().removeExpenseTypes(req, ExpenseTypeDetailActivity.this);
                                    }
                                })
                                .show(getSupportFragmentManager(), "delete");
                    }

                    return false;
                }
            });
        }

        mMenu.showMenu(this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);

        if (response.isSuccess()) {
            // The fetch is recognised by its response type and the removal by its request type;
            // the fetch branch is checked first.
            if (response instanceof GetExpenseTypeFromIdResp) {
                GetExpenseTypeFromIdResp resp = (GetExpenseTypeFromIdResp) response;
                mOpenExpense = resp.getData();

                mTypeName.setText(mOpenExpense.getTypeName());
                mRemark.setText(mOpenExpense.getRemark());
                // 4 shows the label_expense_type_4 text; any other value, not only 8, shows the
                // label_expense_type_8 text.
                mTypeGroup.setText(mOpenExpense.getInOut() == 4 ?
                        R.string.label_expense_type_4 : R.string.label_expense_type_8);
            } else if (request instanceof RemoveExpenseTypeReq) {
                // ReloadCode lets the list screen that opened this one fetch its list again.
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }
}
