/*
 * Builds the settings menu as a list of MenuParam rows and dispatches taps on them. Each row
 * carries an Intent, a fragment, or only a value. onItemClick first logs the tap and handles the
 * version row by asking the server for the latest app. It then picks a branch by title resource,
 * or, for rows without an Intent, shows a dialog fragment. A footer logout button opens a reused
 * LogoutDialog, and onResult compares the latest-app reply with the installed version code.
 */
package com.teldanix.admin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.adapter.UserAdapter;
import com.teldanix.admin.dialog.ContactServiceDialog;
import com.teldanix.admin.dialog.LogoutDialog;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.model.MenuParam;
import com.teldanix.admin.utils.LanguageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pull.refresh.divider.FlexibleDividerDecoration;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.client.OpenLatestApp;
import com.work.util.AppUtils;
import com.work.util.SharedUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, FlexibleDividerDecoration.SizeProvider, View.OnClickListener {
    /**
     * Preference key for the push setting; the stored value is the displayed open or close text,
     * not a flag.
     */
    public final static String MESSAGE_PUSH = "message_push";
    /**
     * Preference key for the chosen currency symbol.
     */
    public final static String VALUATION = "valuation_SP";
    private UserAdapter mAdapter;
    private LogoutDialog mLogout;

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        setBackgroundColorResId(R.color.background_color);
        List<MenuParam> list = new ArrayList<>();
        list.add(new MenuParam(R.string.label_change_pwd, new Intent(this, ChangePwdActivity.class)));
        String[] languages = getResources().getStringArray(R.array.language);
        String language;
        Locale locale = LanguageUtils.getCurrentLocale(this);
        // A locale whose language is zh shows the first language name and any other locale shows
        // the second. This matches the picker, where position 0 applies Chinese and 1 applies
        // English.
        if ("zh".equalsIgnoreCase(locale.getLanguage())) {
            language = languages[0];
        } else {
            language = languages[1];
        }
        // Rows with an empty Intent take the Intent branch of onItemClick, where their title tells
        // them apart.
        list.add(new MenuParam(R.string.label_lang, new Intent(), language));
        // The push row shows the saved text, or the open text when nothing has been stored.
        list.add(new MenuParam(R.string.label_push, new Intent(), SharedUtils.getString(MESSAGE_PUSH, getString(R.string.text_push_open))));
        // The About and contact-service rows are left out when isCarOA is true, which shifts the
        // positions of every later row.
        if (!CheoaApplication.isCarOA()) {
            list.add(new MenuParam(R.string.label_about, new Intent()));
            list.add(new MenuParam(R.string.text_contact_service, new ContactServiceDialog()));
        }
        list.add(new MenuParam(R.string.label_feedback, new Intent(this, FeedbackActivity.class)));
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
        if (appInfo != null) {
            // The version row holds only a value, no Intent, and is added only when the app info
            // could be read.
            list.add(new MenuParam(R.string.label_current_version, getString(R.string.text_version_v, appInfo.getVersionName())));
        }
        // Log-off reuses the feedback screen, passing true under its class-name key.
        list.add(new MenuParam(R.string.label_log_off, new Intent(this, FeedbackActivity.class).putExtra(FeedbackActivity.class.getSimpleName(), true)));
        mAdapter = new UserAdapter(list);
        // Inflated without a parent and added as the adapter's footer, below the menu rows.
        View footer = LayoutInflater.from(this).inflate(R.layout.footer_user_logout, null);
        footer.findViewById(R.id.logout).setOnClickListener(this);
        mAdapter.addFooterView(footer);
        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeProvider(this).colorResId(R.color.background_color).build());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MenuParam param = mAdapter.getItem(position);
        if (param != null) {
            // Logging failures are swallowed so that the menu action still runs.
            try {
                Cheoa.getSession().activityLog("设置", getString(param.getTitle()));
            } catch (Exception e) {

            }
            // Checked before the Intent test because this row has no Intent.
            if (param.getTitle() == R.string.label_current_version) {
                Cheoa.getSession().getLatestApp(this);
                return;
            }
            if (param.getIntent() != null) {
                if (param.getTitle() == R.string.label_lang) {
                    showPickerPopup(getResources().getStringArray(R.array.language), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 applies simplified Chinese and position 1 applies
                            // English, each passing MainActivity.class to LanguageUtils.
                            switch (position) {
                                case 0:
                                    LanguageUtils.applyLanguage(SettingActivity.this, Locale.SIMPLIFIED_CHINESE, MainActivity.class);
                                    break;
                                case 1:
                                    LanguageUtils.applyLanguage(SettingActivity.this, Locale.ENGLISH, MainActivity.class);
                                    break;
                            }
                        }
                    });
                } else if (param.getTitle() == R.string.label_push) {
                    String openText = getString(R.string.text_push_open);
                    String closeText = getString(R.string.text_push_close);
                    // Read when the row is tapped. Picking the choice already saved does nothing:
                    // choosing open while open neither writes, calls enabledPush, nor redraws.
                    String savedText = SharedUtils.getString(MESSAGE_PUSH, openText);
                    showPickerPopup(new String[]{openText, closeText}, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            switch (position) {
                                case 0:
                                    if (!openText.equals(savedText)) {
                                        SharedUtils.putData(MESSAGE_PUSH, openText);
                                        enabledPush();
                                        // Updates the row's shown value in place, then redraws the
                                        // list.
                                        param.setValue(openText);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 1:
                                    if (!closeText.equals(savedText)) {
                                        SharedUtils.putData(MESSAGE_PUSH, closeText);
                                        disablePush();
                                        param.setValue(closeText);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    break;
                            }
                        }
                    });
                } else if (param.getTitle() == R.string.label_valuation) {
                    showPickerPopup(getResources().getStringArray(R.array.valuation), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Each position stores a fixed currency symbol under VALUATION; any
                            // position past 3 stores nothing.
                            switch (position) {
                                case 0:
                                    SharedUtils.putData(VALUATION, "\uffe5");
                                    break;
                                case 1:
                                    SharedUtils.putData(VALUATION, "$");
                                    break;
                                case 2:
                                    SharedUtils.putData(VALUATION, "IQD");
                                    break;
                                case 3:
                                    SharedUtils.putData(VALUATION, "HKD");
                                    break;
                            }
                        }
                    });
                } else if (param.getTitle() == R.string.label_about) {
                    WebActivity.launcherWeb(this, R.string.label_about, R.string.about_web);
                } else if (param.getTitle() == R.string.label_share_admin_app) {
                    // Both share rows show a toast first, then share a web page whose link text,
                    // description and icon all depend on isCarOA.
                    ToastUtil.info(this, R.string.toast_to_wx_login);
                    ShareWxFactory.getInstance(this).shareWxWeb(getResources().getString(CheoaApplication.isCarOA() ? R.string.share_wx_manager_page_caroa : R.string.share_wx_manager_page),
                            getResources().getString(R.string.share_wx_manager_desc), CheoaApplication.isCarOA() ? R.mipmap.ic_launcher_caroa : R.mipmap.ic_launcher);
                } else if (param.getTitle() == R.string.label_share_driver_app) {
                    ToastUtil.info(this, R.string.toast_to_wx_login);
                    ShareWxFactory.getInstance(this).shareWxWeb(getResources().getString(CheoaApplication.isCarOA() ? R.string.share_wx_driver_page_caroa : R.string.share_wx_driver_page),
                            getResources().getString(R.string.share_wx_driver_desc), CheoaApplication.isCarOA() ? R.mipmap.ic_launcher_driver_caroa : R.mipmap.ic_launcher_driver);
                } else {
                    // Any other Intent row, such as change password or feedback, is started
                    // directly.
                    startActivity(param.getIntent());
                }
            } else {
                // A row without an Intent, such as contact service, is shown only when its
                // fragment is a DialogFragment; any other fragment is ignored.
                Fragment fragment = param.getFragment();
                if (fragment != null && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "share_app");
                }
            }

        }
    }

    @Override
    public int dividerSize(int position, RecyclerView recyclerView) {
        // Even positions 0 to 8 get a 10dp gap and every other position gets 1dp; for example,
        // position 2 gives 10dp and position 3 gives 1dp. These positions are fixed, so they do
        // not follow rows dropped when isCarOA is true.
        if (position == 0 || position == 2 || position == 4 || position == 6 || position == 8) {
            return SizeUtils.dp2px(this, 10f);
        } else {
            return SizeUtils.dp2px(this, 1f);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.logout) {
            // Created once, bound to this activity, and shown again on later taps.
            if (mLogout == null) {
                mLogout = new LogoutDialog();
                mLogout.setActivity(this);
            }
            mLogout.show(getSupportFragmentManager(), "logout_app");
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        if (response.isSuccess()) {
            if (response instanceof GetLatestAppResp) {
                OpenLatestApp app = ((GetLatestAppResp) response).getData();
                AppUtils.AppInfo info = AppUtils.getAppInfo(this);
                // The up-to-date toast appears only when app info is readable and the installed
                // version code is at least the server's; otherwise no message is shown here.
                if (info != null && info.getVersionCode() >= app.getCode()) {
                    ToastUtil.success(this, R.string.toast_app_version_up);
                }
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    public boolean isPullDownLoad() {
        // Both pull directions are off, since the menu is built once and has nothing to load.
        return false;
    }

    @Override
    public boolean isPullUpLoad() {
        return false;
    }
}
