/*
 * Builds the account screen: a header with nickname, company and company type, and a menu list
 * whose rows depend on the CheoaApplication.isCarOA() flag and the user's phone. onInitView fills
 * the list and records in hasOperation whether the operation row leads it. onInitValue then writes
 * the header and the SMS balance. Each onResume asks the session to refresh the token, and
 * onResult stores the returned user, redraws the header and writes the violation balance. Row taps
 * open web pages, activities, the share dialog or the referral dialog, and the referral value is
 * fetched only once. Divider heights are picked per row.
 */
package com.teldanix.admin.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.activity.BroadcastSmsActivity;
import com.teldanix.admin.activity.SchOrderActivity;
import com.teldanix.admin.activity.SettingActivity;
import com.teldanix.admin.activity.ViolationActivity;
import com.teldanix.admin.activity.WebActivity;
import com.teldanix.admin.adapter.UserAdapter;
import com.teldanix.admin.dialog.ConfirmDialog;
import com.teldanix.admin.dialog.ReferralDialog;
import com.teldanix.admin.model.MenuParam;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetReferralResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.util.PhoneUtils;
import com.work.util.SizeUtils;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        FlexibleDividerDecoration.SizeProvider {

    private TextView mNickname;
    private TextView mCompany;
    private TextView mCompanyType;
    private UserAdapter mAdapter;
    private ReferralDialog mReferralDialog;
    // Whether the list starts with the operation row; the balance rows and dividers follow it.
    private boolean hasOperation;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mNickname = findViewById(R.id.nickname);
        mCompany = findViewById(R.id.company);
        mCompanyType = findViewById(R.id.company_type);

        RecyclerView recyclerView = findViewById(R.id.user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        List<MenuParam> userItems = new ArrayList<>();
        String phone = getUser().getPhone();

        // The operation row is left out for the phone 10000000000 and also in the car build. The
        // same flag later shifts the balance-row indices and the divider rows.
        hasOperation = !"10000000000".equals(phone) && !CheoaApplication.isCarOA();
        if(hasOperation){
            userItems.add(new MenuParam(R.mipmap.my_zhinan, R.string.label_operation, new Intent()));
        }
        userItems.add(new MenuParam(R.string.label_user_sms_balance, new Intent(mActivity, BroadcastSmsActivity.class)));
        userItems.add(new MenuParam(R.string.label_user_wz_balance, new Intent(mActivity, ViolationActivity.class)));

        if(!CheoaApplication.isCarOA()){
            userItems.add(new MenuParam(R.mipmap.my_sch_order, R.string.label_user_sch_order, new Intent(mActivity, SchOrderActivity.class)));
        }
        // The agreement, privacy and referral rows, like the operation row, hold empty Intents.
        // onItemClick routes them by title, so they never reach startActivity.
        userItems.add(new MenuParam(R.mipmap.my_yhxy, R.string.label_user_agreement, new Intent()));
        userItems.add(new MenuParam(R.mipmap.my_yszc, R.string.label_user_conceal, new Intent()));
        userItems.add(new MenuParam(R.string.label_referral, new Intent()));
        // This row carries a dialog fragment rather than an Intent, and onItemClick shows such a
        // fragment only when the row has no Intent.
        userItems.add(new MenuParam(R.string.label_share_app, new ShareAppFragment()));
        userItems.add(new MenuParam(R.mipmap.my_setting, R.string.label_setting, new Intent(mActivity, SettingActivity.class)));
        // With neither exclusion the order is operation 0, SMS balance 1, violation balance 2,
        // schedule orders 3, agreement 4, privacy 5, referral 6, share app 7, settings 8. In the car
        // build it is SMS balance 0, violation balance 1, agreement 2, privacy 3, referral 4, share
        // app 5, settings 6. For 10000000000 it is the first order without operation, each one up.
        recyclerView.setAdapter(mAdapter = new UserAdapter(userItems));
        // This fragment is the SizeProvider, so divider heights come from dividerSize; the divider
        // colour is the background colour.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mActivity)
                .sizeProvider(this)
                .colorResId(R.color.background_color)
                .build());
        mAdapter.setOnItemClickListener(this);

        // The car build swaps the header logo. The null check lets a layout without user_logo skip
        // the swap.
        if(CheoaApplication.isCarOA()) {
            ImageView userLOGO = findViewById(R.id.user_logo);
            if(userLOGO != null){
                userLOGO.setImageResource(R.mipmap.my_logo_cargo);
            }
        }
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Tapping the company type shows its validity and an option to call; see onClick.
        mCompanyType.setOnClickListener(this);

        onSetUser();
    }

    /**
     * Runs once from onInitValue and again after every successful token refresh. Each run
     * overwrites the header texts and the SMS row value, so later runs replace the earlier values.
     */
    private void onSetUser(){
        User user = getUser();

        mNickname.setText(user.getNickname());
        mCompany.setText(user.getCompany());
        MenuParam source;
        // The row index depends on whether the operation row leads the list (not in the car build
        // nor for 10000000000). The SMS balance is written into whichever MenuParam sits there.
        if (!hasOperation) {
            source = mAdapter.getItem(0);
        } else {
            source = mAdapter.getItem(1);
        }
        if (source != null) {
            source.setValue(user.getSmsBalance());
            mAdapter.notifyDataSetChanged();
        }

        // Company type codes "1" to "7" each map to their own label, and any other code falls to
        // the generic label.
        switch (user.getCompanyType()){
            case "1":
                mCompanyType.setText(R.string.text_company_type_1);
                break;
            case "2":
                mCompanyType.setText(R.string.text_company_type_2);
                break;
            case "3":
                mCompanyType.setText(R.string.text_company_type_3);
                break;
            case "4":
                mCompanyType.setText(R.string.text_company_type_4);
                break;
            case "5":
                mCompanyType.setText(R.string.text_company_type_5);
                break;
            case "6":
                mCompanyType.setText(R.string.text_company_type_6);
                break;
            case "7":
                mCompanyType.setText(R.string.text_company_type_7);
                break;
            default:
                mCompanyType.setText(R.string.text_company_type);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.setting:
                String moduleRead = getUser().getModuleRead();
                // Bit 10 of moduleRead is tested. For "1024" the bit is set and nothing is shown,
                // while "1023" gives 1023 & 1024 = 0 and shows the super-manager notice. An empty
                // moduleRead skips the check.
                if(!TextUtils.isEmpty(moduleRead) && (Integer.parseInt(moduleRead) & (1<<10)) <= 0){
                    new ConfirmDialog()
                            .setContent(R.string.toast_super_manager)
                            .setHiddenCancel(true)
                            .show(getChildFragmentManager(), "manager");
                }
                break;
            case R.id.company_type:
                new ConfirmDialog()
                        .setContent(getString(R.string.text_company_type_validate, getUser().getValidity()))
                        .setCancelTextResId(R.string.label_know)
                        .setConfirmTextResId(R.string.label_call_cheoa)
                        .setOnConfirmListener(dialog -> PhoneUtils.dial(mActivity, getString(R.string.cheoa_contact_service)))
                        .show(getChildFragmentManager(), "company_type");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs on every resume, so the header and balances are reloaded whenever the
        // screen returns; the reply arrives in onResult.
        Cheoa.getSession().updateToken(this);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Beyond what the base class does, failed responses change nothing here, so the screen
        // keeps its previous values.
        if (response.isSuccess()) {
            if(response instanceof UpdateTokenResp){
                User user = ((UpdateTokenResp) response).getData();
                UserDao userDao = getUserDao();
                // The stored users are cleared and the returned one is inserted before onSetUser
                // redraws the header and the SMS row.
                userDao.deleteAll();
                userDao.insert(user);
                onSetUser();
                MenuParam source;
                // The violation balance sits one row below the SMS balance: index 1 without the
                // operation row, index 2 with it.
                if (!hasOperation) {
                    source = mAdapter.getItem(1);
                } else {
                    source = mAdapter.getItem(2);
                }
                if (source != null) {
                    source.setValue(user.getWzBalance());
                    mAdapter.notifyDataSetChanged();
                }
            } else if(response instanceof GetReferralResp){
                // getReferral is only sent after onItemClick has created mReferralDialog, so the
                // dialog exists here. The value is kept on the dialog for later taps.
                mReferralDialog.setReferralVal(((GetReferralResp) response).getData());
                mReferralDialog.show(getChildFragmentManager(), "referral");
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MenuParam source = mAdapter.getItem(position);
        if(source != null){
            try{
                // The row's title text is logged before the tap is handled.
                Cheoa.getSession().activityLog("我的", getString(source.getTitle()));
            } catch (Exception e){
                // activity logging is best-effort
            }
            if(source.getIntent() == null){
                Fragment fragment = source.getFragment();
                // Only a DialogFragment can be shown this way, so a row holding any other fragment
                // does nothing on tap.
                if(fragment != null && fragment instanceof DialogFragment){
                    ((DialogFragment) fragment).show(getChildFragmentManager(), "share_app");
                }
            } else {
                if(source.getTitle() == R.string.label_operation){
                    WebActivity.launcherWeb(mActivity, R.string.label_operation, R.string.cheoa_help_web);

                } else if(source.getTitle() == R.string.label_referral){
                    if(mReferralDialog == null){
                        mReferralDialog = new ReferralDialog();
                    }

                    // The first tap, while the dialog has no referral value, shows a loading state
                    // and requests the value, and onResult then shows the dialog. Later taps show
                    // it at once.
                    if(TextUtils.isEmpty(mReferralDialog.getReferralVal())){
                        showProgressLoading(false, false);
                        Cheoa.getSession().getReferral(this);
                    } else {
                        mReferralDialog.show(getChildFragmentManager(), "referral");
                    }

                } else if(source.getTitle() == R.string.label_user_agreement){
                    WebActivity.launcherWeb(mActivity, R.string.label_user_agreement, R.string.user_agreement);
                } else if(source.getTitle() == R.string.label_user_conceal){
                    WebActivity.launcherWeb(mActivity, R.string.label_user_conceal, R.string.user_conceal);
                } else{
                    // Only rows with a target activity get here: SMS balance, violation balance,
                    // schedule orders and settings.
                    startActivity(source.getIntent());
                }
            }
        }
    }

    @Override
    public int dividerSize(int position, RecyclerView recyclerView) {
        if(CheoaApplication.isCarOA()) {
            // In the car build, positions 1 and 3 are the violation balance and privacy rows.
            if (position == 1 || position == 3) {
                return SizeUtils.dp2px(mActivity, 10);
            }
        } else {
            // Without the operation row (10000000000) each row is one up.
            int row = hasOperation ? position : position + 1;
            // Rows 0, 3 and 5 are operation, schedule orders and privacy. For 10000000000,
            // position 2 (schedule orders) becomes row 3 and gets 10 dp.
            if (row == 0 || row == 3 || row == 5) {
                return SizeUtils.dp2px(mActivity, 10);
            }
        }
        return SizeUtils.dp2px(mActivity, 1);
    }
}
