/*
 * Builds the home screen as a recycler list with no pull loading: a header holding the message
 * icon, broadcast ticker, banner, shopping ticker and shortcuts, then menu rows, then an optional
 * footer. onInitValue starts several server requests with this fragment as the callback. onResult
 * sorts the answers by type into badges, menu counts, banner images, ticker data or a dialog. Both
 * ticker lists share one Handler that runs run() in a loop. onResume and onPause start and stop
 * banner autoplay, and onDestroy removes the pending ticker callback.
 */
package com.teldanix.admin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.teldanix.admin.BannerHomeLoader;
import com.teldanix.admin.CheoaApplication;
import com.teldanix.admin.R;
import com.teldanix.admin.activity.ExpenseActivity;
import com.teldanix.admin.activity.MessageActivity;
import com.teldanix.admin.activity.SchedulingCargoActivity;
import com.teldanix.admin.activity.SchedulingTaskActivity;
import com.teldanix.admin.activity.ServiceWebActivity;
import com.teldanix.admin.activity.ShoppingWebActivity;
import com.teldanix.admin.activity.WebActivity;
import com.teldanix.admin.adapter.HomeHighAdapter;
import com.teldanix.admin.dialog.BulletTypeDialog;
import com.teldanix.admin.factory.ShareWxFactory;
import com.teldanix.admin.utils.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.ListBannerBroadCastResp;
import com.work.api.open.model.ListBroadcastReq;
import com.work.api.open.model.ListBroadcastResp;
import com.work.api.open.model.ListDealBroadCastReq;
import com.work.api.open.model.ListDealBroadCastResp;
import com.work.api.open.model.ListUserMenuResp;
import com.work.api.open.model.UpdateCompanyInfoByRegisterReq;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenBroadcast;
import com.work.api.open.model.client.OpenCount;
import com.work.api.open.model.client.OpenMenu;
import com.work.util.PhoneUtils;
import com.pelrono.factory.ImageHelper;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

public class HomeFragment extends BaseFragment implements Runnable {

    /**
     * Red dot on the message icon, shown only while the approval count reports a nonzero message
     * count.
     */
    private View mBadge;
    private SimpleDraweeView mBannerView;

    /**
     * Besides the text, its tag holds the broadcast item currently shown, which the broadcast
     * click reads back.
     */
    private TextSwitcher mBroadcastText;

    /**
     * Stays null until the first non-empty ticker list arrives. broadcastSwitcher creates it once,
     * and it then drives both tickers.
     */
    private Handler mBroadcastHandler;
    /**
     * Marketing broadcasts and their cycling position, filled by the ListBroadcastResp answer.
     */
    private List<OpenBroadcast> mBroadcastData;
    private int mBroadcastIndex = 0;
    /**
     * Deal broadcasts from the last seven days and their cycling position, shown in the shopping
     * ticker.
     */
    private List<OpenBroadcast> mDealBroadcastData;
    private int mDealBroadcastIndex = 0;

    private HomeHighAdapter mAdapter;
    private TextSwitcher mShoppingSwitcher;
    private Banner mBannerCastView;
    private View mBroadcastView;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        RecyclerView recyclerView = getRecyclerView();
        recyclerView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.background_color));

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.header_fragment_home,
                getPullToRefreshBase(), false);
        ImageView messageView = rootView.findViewById(R.id.message);
        messageView.setOnClickListener(this);
        mBadge = rootView.findViewById(R.id.badge);

        mBroadcastView = rootView.findViewById(R.id.broadcast_view);

        mBroadcastText = rootView.findViewById(R.id.broadcast_text);
        mBroadcastText.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left));
        mBroadcastText.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right));
        // TextSwitcher calls this factory for its two child views, which it swaps on each setText.
        // Each child is a single ellipsized line, so long broadcast text is cut off at the end.
        mBroadcastText.setFactory(() -> {
            AppCompatTextView view = new AppCompatTextView(mActivity);
            view.setLines(1);
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ffc107));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        });

        mShoppingSwitcher = rootView.findViewById(R.id.shopping_text_switcher);
        mShoppingSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom));
        mShoppingSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_up));
        mShoppingSwitcher.setFactory(() -> {
            AppCompatTextView view = new AppCompatTextView(mActivity);
            view.setLines(1);
            view.setTextColor(ContextCompat.getColor(mActivity, R.color.color_999999));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        });

        mBannerView = rootView.findViewById(R.id.banner);
        // When isCarOA() is true, a bundled image fills the banner slot. The image banner only
        // replaces it if the banner request returns items.
        if (CheoaApplication.isCarOA()) {
            ImageHelper.getInstance().loadImageWork(mBannerView, R.drawable.home_banner_caroa, -1);
        }
        mBannerCastView = rootView.findViewById(R.id.banner_cast);

        View shoppingLayout = rootView.findViewById(R.id.shopping_layout);

        // The shopping entry is hidden when isCarOA() is true or the user's phone equals the fixed
        // literal. Its click listener is still attached but cannot fire while it is gone.
        if (CheoaApplication.isCarOA() || "18888888888".equals(getUser().getPhone())) {
            shoppingLayout.setVisibility(View.GONE);
        }
        shoppingLayout.setOnClickListener(this);
        rootView.findViewById(R.id.broadcast_delete).setOnClickListener(this);

        rootView.findViewById(R.id.task_layout).setOnClickListener(this);
        rootView.findViewById(R.id.finance_layout).setOnClickListener(this);

        View logoView = rootView.findViewById(R.id.logo);
        logoView.setOnClickListener(this);
        if (!CheoaApplication.isCarOA()) {
            // When isCarOA() is false, a one-page guide puts a circular highlight on the logo,
            // with the guide layout placed below it.
            HighlightOptions options = new HighlightOptions.Builder()
                    .setRelativeGuide(new RelativeGuide(R.layout.guide_cheoa_service,
                            Gravity.BOTTOM,
                            20))
                    .setOnClickListener(view -> {

                    })
                    .build();
            NewbieGuide.with(this)
                    .setLabel("cheoa_service")
                    .addGuidePage(GuidePage.newInstance()
                            .addHighLightWithOptions(logoView, HighLight.Shape.CIRCLE, options))
                    .show();
        }

        // Starts with no data. Menu rows arrive later through setNewData when the user menu
        // response comes back.
        mAdapter = new HomeHighAdapter(null);

        mAdapter.addHeaderView(rootView);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.footer_home,
                getPullToRefreshBase(), false);

        footerView.findViewById(R.id.open_wx_admin).setOnClickListener(this);
        footerView.findViewById(R.id.call).setOnClickListener(this);
        // The footer's listeners are always set, but the footer is added only when isCarOA() is
        // false, so its buttons can be tapped only in that case.
        if (!CheoaApplication.isCarOA()) {
            mAdapter.addFooterView(footerView);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();

        mBroadcastView.setOnClickListener(this);
        getPullToRefreshBase().setBackgroundColor(Color.WHITE);

        // One request object with today's date as the end date is sent twice, once for the text
        // broadcasts and once for the banner images.
        ListBroadcastReq req = new ListBroadcastReq();
        long currentTimeMillis = System.currentTimeMillis();
        String toDate = DateUtil.getYYYY_MM_DD(currentTimeMillis);
        req.setToDate(toDate);
        Cheoa.getSession().listBroadcast(req, this);
        Cheoa.getSession().listBannerBroadCast(req, this);

        ListDealBroadCastReq broadCastReq = new ListDealBroadCastReq();
        broadCastReq.setToDate(toDate);
        // The start date is seven days back: 7*24*60*60*1000 is 604,800,000 ms. If today formats
        // as the 15th, the range starts on the 8th of the same month.
        String fromDate = DateUtil.getYYYY_MM_DD(currentTimeMillis - 7 * 24 * 60 * 60 * 1000L);
        broadCastReq.setStartDate(fromDate);

        Cheoa.getSession().listDealBroadCast(broadCastReq, this);

        // The token update answer can open the bullet dialog in onResult.
        Cheoa.getSession().updateToken(this);
        requestMenu();
    }

    private void requestMenu() {
        Cheoa.getSession().listUserMenu(this);
    }

    @Override
    public View onCustomContentView() {
        return createRefreshRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The approval counts are requested again on every resume, so the badge and the menu
        // counts refresh whenever the screen comes back.
        Cheoa.getSession().countForApproval(this);
        // The cast banner is visible only after a non-empty banner response, so autoplay is
        // started and stopped only once images are loaded.
        if (mBannerCastView.getVisibility() == View.VISIBLE) {
            mBannerCastView.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerCastView.getVisibility() == View.VISIBLE) {
            mBannerCastView.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending run() callback so the ticker loop stops with the fragment. If no
        // ticker ever started, there is nothing to remove.
        if (mBroadcastHandler != null) {
            mBroadcastHandler.removeCallbacks(this);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.message: {
                intent.setClass(mActivity, MessageActivity.class);
                startActivity(intent);
                Cheoa.getSession().activityLog("首页", "消息");
                break;
            }
            case R.id.logo: {
                Intent logoIntent = new Intent(mActivity, ServiceWebActivity.class);
                startActivity(logoIntent);
                Cheoa.getSession().activityLog("首页", "在线客服");
                break;
            }
            case R.id.shopping_layout:
                ShoppingWebActivity.launcherShopping(mActivity, 0);
                Cheoa.getSession().activityLog("首页", "商城");
                break;
            case R.id.broadcast_delete: {
                mBroadcastView.setVisibility(View.GONE);
                break;
            }
            case R.id.broadcast_view: {
                // run() sets this tag to the item being displayed. The tag is null until the first
                // broadcast is shown, and then the tap does nothing.
                OpenBroadcast item = (OpenBroadcast) mBroadcastText.getTag();
                if (item != null) {
                    WebActivity.launcherWeb(mActivity, item.getHtmlContent(), item.getUrl());
                    Cheoa.getSession().activityLog("首页", "营销");
                }
                break;
            }
            case R.id.open_wx_admin:
                ShareWxFactory.getInstance(getContext()).openWxApp(ShareWxFactory.WX_ADMIN_USERNAME, null);
                Cheoa.getSession().activityLog("首页", "小程序-管理员");
                break;
            case R.id.call:
                PhoneUtils.dial(getContext(), getContext().getString(R.string.cheoa_contact_service));
                Cheoa.getSession().activityLog("首页", "拨打客服");
                break;
            case R.id.task_layout: {
                String moduleRead = getUser().getModuleRead();
                if (TextUtils.isEmpty(moduleRead)) {
                    intent.setClass(mActivity, SchedulingTaskActivity.class);
                } else {
                    // Integer.parseInt throws on a non-numeric value. 65537 is bits 0 and 16
                    // together. For example, "65537" opens the picker, "65536" opens cargo
                    // scheduling, and "1" or "0" open plain scheduling.
                    int module = Integer.parseInt(moduleRead);
                    if ((module & 65537) == 65537) {
                        // Picker index 0 opens plain scheduling and any other index opens cargo
                        // scheduling. The return below skips the shared startActivity, because the
                        // outer intent has no class set on this path.
                        mActivity.showPickerPopup(getResources().getStringArray(R.array.scheduling_items), (resultCode, menu, menuIndex, userId) -> {
                            if (menuIndex == 0) {
                                Intent task = new Intent(mActivity, SchedulingTaskActivity.class);
                                startActivity(task);
                                Cheoa.getSession().activityLog("首页", "普通排班");
                            } else {
                                Intent task = new Intent(mActivity, SchedulingCargoActivity.class);
                                startActivity(task);
                                Cheoa.getSession().activityLog("首页", "货运排班");
                            }
                        });
                        return;
                    }

                    // Bit 16 is checked before bit 0. Bit 0, or neither bit, opens the plain
                    // scheduling screen, as an empty value does.
                    if ((module & 65536) == 65536) {
                        intent.setClass(mActivity, SchedulingCargoActivity.class);
                        Cheoa.getSession().activityLog("首页", "货运排班");
                    } else {
                        intent.setClass(mActivity, SchedulingTaskActivity.class);
                        Cheoa.getSession().activityLog("首页", "普通排班");
                    }
                }
                // Each branch that reaches this line has set the intent's class, either from an
                // empty module value or from the bit checks.
                startActivity(intent);
                break;
            }
            case R.id.finance_layout: {
                intent.setClass(mActivity, ExpenseActivity.class);
                startActivity(intent);
                Cheoa.getSession().activityLog("首页", "财务结算");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Both the broadcast and the deal responses call this. The null guard means only the first
     * call creates the Handler and starts one loop, so a second list does not add a second, faster
     * loop. The zero delay runs the first cycle on the next pass of the main loop.
     */
    private void broadcastSwitcher() {
        if (mBroadcastHandler != null) {
            return;
        }
        mBroadcastHandler = new Handler();
        mBroadcastIndex = 0;
        mDealBroadcastIndex = 0;
        mBroadcastHandler.postDelayed(this, 0);
    }

    @Override
    public void run() {
        //每5s中切换一次内容
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mBroadcastData != null && mBroadcastData.size() > 0) {
            // The index wraps after the last item. With three items it shows 0, 1, 2, then 0
            // again.
            OpenBroadcast item = mBroadcastData.get(mBroadcastIndex);
            mBroadcastText.setText(Html.fromHtml(item.getHtmlContent()));
            mBroadcastText.setTag(item);
            mBroadcastIndex++;
            if (mBroadcastIndex >= mBroadcastData.size()) {
                mBroadcastIndex = 0;
            }
        }

        if (mDealBroadcastData != null && mDealBroadcastData.size() > 0) {
            OpenBroadcast item = mDealBroadcastData.get(mDealBroadcastIndex);
            // The formatted date is stored back on the item, so the start date is formatted only
            // the first time each deal is shown.
            String jetTime = item.getJetTime();
            if (TextUtils.isEmpty(jetTime)) {
                jetTime = DateUtil.getMM_dd(item.getStartDate());
                item.setJetTime(jetTime);
            }
            // A tab separates the date from the content. Unlike the broadcast ticker, the content
            // is set as plain text and not parsed as HTML.
            mShoppingSwitcher.setText(jetTime + "\t" + item.getHtmlContent());
            mDealBroadcastIndex++;
            if (mDealBroadcastIndex >= mDealBroadcastData.size()) {
                mDealBroadcastIndex = 0;
            }
        }
        // Posting again keeps both tickers cycling until onDestroy removes the callback.
        mBroadcastHandler.postDelayed(this, 5 * 1000);
    }

    @Override
    public void onResult(RequestWork request, @NonNull ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Failed responses are ignored, so the views keep their current state.
        if (response.isSuccess()) {
            if (response instanceof CountMsgResp) {
                OpenCount data = ((CountMsgResp) response).getData();
                mBadge.setVisibility(data.getMessage() == 0 ? View.GONE : View.VISIBLE);
                List<OpenMenu> menus = mAdapter.getData();
                // Each submenu's URL is checked for the keywords in a fixed order and takes the
                // first match. A URL containing both "leave" and "cost" gets the leave count. A
                // URL matching none keeps its old count.
                for (OpenMenu menu : menus) {
                    List<OpenMenu> subMenus = menu.getSubMenus();
                    if (subMenus != null && subMenus.size() > 0) {
                        for (OpenMenu subMenu : subMenus) {
                            if (subMenu.getUrl().contains("leave")) {
                                subMenu.setCount(data.getLeave());
                            } else if (subMenu.getUrl().contains("maintenance")) {
                                subMenu.setCount(data.getMaintenance());
                            } else if (subMenu.getUrl().contains("cost")) {
                                subMenu.setCount(data.getExpense());
                            } else if (subMenu.getUrl().contains("vehicle")) {
                                subMenu.setCount(data.getScheduling());
                            }
                        }
                    }
                }
                // Counts are written straight into the adapter's items, so a full refresh is
                // needed for the list to show them.
                mAdapter.notifyDataSetChanged();
            } else if (response instanceof ListBroadcastResp) {
                mBroadcastData = ((ListBroadcastResp) response).getData();
                // The ticker row is shown and the loop started only for a non-empty list. An empty
                // list leaves the row as it was.
                if (mBroadcastData.size() > 0) {
                    mBroadcastView.setVisibility(View.VISIBLE);
                    broadcastSwitcher();
                }
            } else if (response instanceof ListBannerBroadCastResp) {
                List<OpenBroadcast> data = ((ListBannerBroadCastResp) response).getData();
                if (data != null && data.size() > 0) {
                    // A non-empty banner list hides the static image and shows the auto-playing
                    // image banner, which changes every 5000 ms.
                    mBannerView.setVisibility(View.GONE);
                    mBannerCastView.setVisibility(View.VISIBLE);
                    mBannerCastView.setImageLoader(new BannerHomeLoader());
                    mBannerCastView.setImages(data);
                    mBannerCastView.isAutoPlay(true);
                    mBannerCastView.setDelayTime(5000);
                    mBannerCastView.start();
                    mBannerCastView.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            // The click handler keeps a reference to this response's list, and the
                            // banner position indexes into it. Items with an empty URL do nothing
                            // when tapped.
                            OpenBroadcast item = data.get(position);
                            if (item == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(item.getUrl())) {
                                WebActivity.launcherWeb(mActivity, "", item.getUrl());
                            }
                        }
                    });
                }
            } else if (response instanceof ListDealBroadCastResp) {
                mDealBroadcastData = ((ListDealBroadCastResp) response).getData();
                if (mDealBroadcastData.size() > 0) {
                    mShoppingSwitcher.setVisibility(View.VISIBLE);
                    broadcastSwitcher();
                }
            } else if (response instanceof ListUserMenuResp) {
                List<OpenMenu> data = ((ListUserMenuResp) response).getData();
                // A null menu list leaves the current rows unchanged. An empty list clears them.
                if (data != null) {
                    mAdapter.setNewData(data);
                }
            } else if (response instanceof UpdateTokenResp) {
                // The dialog is shown as a child fragment only when the token update response has
                // isBullet set.
                boolean isBullet = ((UpdateTokenResp) response).getData().getIsBullet();
                if (isBullet) {
                    BulletTypeDialog typeDialog = new BulletTypeDialog();
                    typeDialog.setFragment(this)
                            .show(getChildFragmentManager(), "bullet");
                }
            } else if (request instanceof UpdateCompanyInfoByRegisterReq) {
                requestMenu();
            }
        }
    }

    /**
     * Pull-up and pull-down loading are both turned off for this list.
     */
    @Override
    public boolean isPullUpLoad() {
        return false;
    }

    @Override
    public boolean isPullDownLoad() {
        return false;
    }
}
