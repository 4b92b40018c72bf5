/*
 * Builds every screen as a vertical column: an optional title bar, then a content view that fills
 * the rest, after which onInitView and onInitValue run in that order. Subclasses steer it through
 * hooks that return views, layout ids or flags. It is also the shared listener for network
 * answers, pull-to-refresh gestures and permission answers. For these it keeps one progress
 * dialog, one pull-to-refresh widget and one pending permission action as state. The logged-in
 * user is read from the local database, where the first stored row counts as the current user.
 */
package com.teldanix.admin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.db.GreenDao;
import com.pelrono.db.model.User;
import com.pelrono.listener.PullHomeWorkListener;
import com.pelrono.model.DialogModel;
import com.pelrono.permission.PermissionsResultAction;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.PullToRefreshGridView;
import com.pull.refresh.PullToRefreshListView;
import com.pull.refresh.PullToRefreshRecyclerView;
import com.pull.refresh.PullToRefreshScrollView;
import com.pull.refresh.PullToRefreshWebView;
import com.pull.refresh.listener.ILoadingLayout;
import com.pull.refresh.view.RecyclerViewWithEmptyAndLoadMore;
import com.teldanix.admin.R;
import com.teldanix.admin.utils.Util;
import com.work.util.SLog;

import java.util.List;

/**
 * Base of the app's screens: a title bar with back, title and an optional right view above the
 * content, the content itself ({@link #onCustomContentView()}, else {@link #onCustomContentId()},
 * else the layout named after the class), the init hooks, the call results and permissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnResultDataListener,
        PullHomeWorkListener, PullToRefreshBase.OnRefreshListener {
    /**
     * Request code that marks this class's permission requests; answers with any other code reach
     * only the superclass.
     */
    private static final int PERMISSION_REQUEST = 0x200;

    /**
     * Shared with subclasses for inflating their own views; set first in onCreate, before any hook
     * runs.
     */
    protected LayoutInflater mInflater;
    private TextView mTitleName;
    /**
     * Only one pending action is held, so a second request made before the first is answered
     * replaces it.
     */
    private PermissionsResultAction mPermissionsAction;
    /**
     * The last refresh widget made by one of the create methods. Every pull, empty-view and list
     * getter works on this one, and each does nothing or returns null while it is unset.
     */
    private PullToRefreshBase<?> mPullToRefreshBase;
    /**
     * Made on first use and then reused, so each show only updates its settings and message.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        // Runs before any view is built, so a subclass can style the status bar ahead of the
        // content.
        setStatusBar();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isShowTitleBar()) {
            View titleBar = mInflater.inflate(R.layout.layout_title_bar, root, false);
            mTitleName = titleBar.findViewById(R.id.title_name);
            // the screen's label from the manifest, until the screen names itself
            mTitleName.setText(getTitle());
            // The back arrow behaves like the system back key, so subclasses that override
            // onBackPressed also catch it.
            titleBar.findViewById(R.id.title_back).setOnClickListener(v -> onBackPressed());
            ViewGroup rightLayout = titleBar.findViewById(R.id.title_right_layout);
            TextView right = titleBar.findViewById(R.id.title_right);
            View rightView = onCustomTitleRight(right);
            if (rightView != null) {
                // The title bar's own text view already has a parent, and adding it a second time
                // would throw. Only a different view is added to the right slot.
                if (rightView != right) rightLayout.addView(rightView);
                rightView.setVisibility(View.VISIBLE);
                // Taps reach onRightClickListener whichever view the subclass returned.
                rightView.setOnClickListener(this::onRightClickListener);
            }
            root.addView(titleBar);
        }
        View content = onCustomContentView();
        if (content == null) {
            int layoutId = onCustomContentId();
            // A zero from the hook falls back to a lookup by class name. If that also gives zero,
            // no content is added and the screen shows only the title bar.
            if (layoutId == 0) layoutId = Util.layoutByName(this, getClass(), "Activity");
            if (layoutId != 0) content = mInflater.inflate(layoutId, root, false);
        }
        if (content != null) {
            // Height 0 with weight 1 lets the content take all the height left below the title
            // bar.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        // Both hooks share one try. An exception in onInitView skips onInitValue and is only
        // logged, and the screen stays open.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            SLog.e(getClass().getSimpleName() + ": " + e);
        }
    }

    /**
     * Finds views; runs once the content is set.
     */
    public void onInitView() throws Exception {
    }

    /**
     * Fills the views and starts the first calls; runs after {@link #onInitView()}.
     */
    public void onInitValue() throws Exception {
    }

    public boolean isShowTitleBar() {
        return true;
    }

    public View onCustomContentView() {
        return null;
    }

    public int onCustomContentId() {
        return 0;
    }

    /**
     * The view at the right of the title bar, or null for none; the given text view may be returned.
     */
    public View onCustomTitleRight(TextView right) {
        return null;
    }

    public void onRightClickListener(View view) {
    }

    public void setStatusBar() {
    }

    public void setBackgroundColorResId(int colorResId) {
        findViewById(android.R.id.content).setBackgroundResource(colorResId);
    }

    /**
     * Turns message push on or off. The app carries no push service, so there is nothing to switch:
     * the choice is only the setting the caller saves.
     */
    public void enabledPush() {
    }

    public void disablePush() {
    }

    public void setTitleName(int resId) {
        if (mTitleName != null) mTitleName.setText(resId);
    }

    public void setTitleName(String title) {
        if (mTitleName != null) mTitleName.setText(title);
    }

    /**
     * Closes the progress and ends a pull refresh when a call answers, unless the screen does that
     * itself ({@link #isAutoCloseProgress()}).
     */
    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        // Both steps run on success and failure alike, so subclasses that call super first can
        // rely on the spinner and the pull state being reset.
        if (isAutoCloseProgress()) dismissProgress();
        if (mPullToRefreshBase != null) mPullToRefreshBase.onRefreshComplete();
    }

    public boolean isAutoCloseProgress() {
        return true;
    }

    public void showProgressLoading() {
        showProgressLoading(true, true);
    }

    public void showProgressLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        showProgressLoading(cancelable, null, 0, canceledOnTouchOutside);
    }

    /**
     * Shows a spinning progress with the message, else the text of messageId, else "Loading".
     */
    public void showProgressLoading(boolean cancelable, CharSequence message, int messageId, boolean canceledOnTouchOutside) {
        // A closing screen gets no dialog, since showing one on a finishing activity can fail to
        // attach to its window.
        if (isFinishing()) return;
        if (mProgress == null) mProgress = new ProgressDialog(this);
        mProgress.setCancelable(cancelable);
        mProgress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // For example, null with 0 gives the text_loading string, and null with a string id gives
        // that string.
        mProgress.setMessage(message != null ? message : getString(messageId != 0 ? messageId : R.string.text_loading));
        mProgress.show();
    }

    public void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    /**
     * The logged-in user, or null.
     */
    public User getLoginUser() {
        // Every stored user is loaded and the first one taken, so the session is whichever row the
        // table returns first; an empty table means nobody is logged in.
        List<User> users = GreenDao.getSession().getUserDao().loadAll();
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Forgets the logged-in user.
     */
    public void quitUser() {
        // Clears every stored user row, after which getLoginUser returns null and isLogin returns
        // false.
        GreenDao.getSession().getUserDao().deleteAll();
    }

    /**
     * Opens the login screen in place of every open screen.
     */
    public void launchLoginForResultActivity() {
        // The flags empty the task and start login as its only screen; finish also ends this one.
        startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Tells that a permission is missing and offers the app's settings, where it can be granted.
     */
    public void showMissingPermissionDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.text_missing_permission)
                .setNegativeButton(R.string.text_cancel, null)
                .setPositiveButton(R.string.text_settings, (dialog, which) -> startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()))))
                .show();
    }

    /**
     * A list of choices; the listener hears the position of the one tapped.
     */
    public void showPickerPopup(String[] items, AdapterView.OnItemClickListener listener) {
        // The one-element array lets the click lambda reach the dialog, which only exists once
        // show returns. A tap reports no view and uses the index as both position and id. The
        // dialog closes itself after an item tap, as AlertDialog item lists do.
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(this)
                .setItems(items, (d, which) -> listener.onItemClick(dialog[0].getListView(), null, which, which))
                .show();
    }

    /**
     * A titled list of choices; the listener hears the position of the one tapped.
     */
    public void showPickerPopup(DialogModel model, OnOpenItemClick listener) {
        // Same pattern as the string picker, with the model's title and its list turned into an
        // array.
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(this)
                .setTitle(model.getTitle())
                .setItems(model.getList().toArray(new String[0]),
                        (d, which) -> listener.onOpenItemClick(dialog[0].getListView(), null, which, which))
                .show();
    }

    /**
     * Whether a user is logged in on this device.
     */
    public boolean isLogin() {
        return getLoginUser() != null;
    }

    public boolean hasPermission(String[] permissions) {
        // An empty array has nothing to fail, so it counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the action hears whether all were granted or which one was denied.
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        mPermissionsAction = action;
        // The answer arrives later in onRequestPermissionsResult, not within this call.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || mPermissionsAction == null) return;
        PermissionsResultAction action = mPermissionsAction;
        // Cleared before the callback so the action is heard at most once, and a new request
        // started from inside it keeps its own action.
        mPermissionsAction = null;
        // Permissions are checked in request order and only the first denied one is reported. For
        // example, with camera granted and location denied, onDenied gets location and onGranted
        // never runs.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }

    @Override
    public boolean isPullUpLoad() {
        return true;
    }

    @Override
    public boolean isPullDownLoad() {
        return true;
    }

    @Override
    public boolean isEmptyReload() {
        return false;
    }

    @Override
    public void onEmptyReloadListener() {
        // Reloading an empty list is a pull-down refresh started in code.
        if (mPullToRefreshBase != null) mPullToRefreshBase.doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullDownToRefreshing(float progress, ILoadingLayout.State state) {
    }

    public ViewGroup getPullToRefreshBase() {
        return mPullToRefreshBase;
    }

    public void doPullRefreshing() {
        if (mPullToRefreshBase != null) mPullToRefreshBase.doPullRefreshing();
    }

    public void doPullRefreshing(long delayMillis) {
        // Posted on the widget's own queue, so the refresh starts on the UI thread once the delay
        // has passed.
        if (mPullToRefreshBase != null) mPullToRefreshBase.postDelayed(mPullToRefreshBase::doPullRefreshing, delayMillis);
    }

    /**
     * Ends the refresh or load; more tells whether pulling up may load another page.
     */
    public void setMore(boolean more) {
        if (mPullToRefreshBase == null) return;
        // Ends the running pull first, so the spinner stops before pull-up is switched.
        mPullToRefreshBase.onRefreshComplete();
        // Pull-up stays on only when more pages may follow and the screen allows it. For example,
        // more=true with isPullUpLoad false still turns it off.
        mPullToRefreshBase.setPullUpEnabled(more && isPullUpLoad());
    }

    /**
     * The layout shown in place of the list while it is empty.
     */
    public void setEmptyView(int layoutId) {
        // Inflated against the widget only for its layout params and not attached; the widget then
        // decides when to show it.
        if (mPullToRefreshBase != null) mPullToRefreshBase.setEmptyView(mInflater.inflate(layoutId, mPullToRefreshBase, false));
    }

    public View getEmptyView() {
        return mPullToRefreshBase == null ? null : mPullToRefreshBase.getEmptyView();
    }

    /**
     * Each create method passes through here. It applies the pull flags, makes this activity the
     * refresh listener and replaces any widget tracked before.
     */
    private <T extends PullToRefreshBase<?>> T setupRefresh(T refresh) {
        refresh.setPullDownEnabled(isPullDownLoad());
        refresh.setPullUpEnabled(isPullUpLoad());
        refresh.setOnRefreshListener(this);
        mPullToRefreshBase = refresh;
        return refresh;
    }

    private View refreshable() {
        return mPullToRefreshBase == null ? null : mPullToRefreshBase.getRefreshableView();
    }

    @Override
    public PullToRefreshListView createRefreshListView() {
        return createRefreshListView(new ListView(this));
    }

    @Override
    public PullToRefreshListView createRefreshListView(ListView listView) {
        return setupRefresh(new PullToRefreshListView(this, listView));
    }

    @Override
    public ListView getListView() {
        // Null when the tracked widget wraps another kind of view or none was made.
        return refreshable() instanceof ListView ? (ListView) refreshable() : null;
    }

    @Override
    public PullToRefreshGridView createRefreshGridView() {
        return createRefreshGridView(new GridView(this));
    }

    @Override
    public PullToRefreshGridView createRefreshGridView(GridView gridView) {
        return setupRefresh(new PullToRefreshGridView(this, gridView));
    }

    @Override
    public GridView getGridView() {
        return refreshable() instanceof GridView ? (GridView) refreshable() : null;
    }

    @Override
    public PullToRefreshWebView createRefreshWebView() {
        return createRefreshWebView(new WebView(this));
    }

    @Override
    public PullToRefreshWebView createRefreshWebView(WebView webView) {
        return setupRefresh(new PullToRefreshWebView(this, webView));
    }

    @Override
    public WebView getWebView() {
        return refreshable() instanceof WebView ? (WebView) refreshable() : null;
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView() {
        return createRefreshScrollView(new ScrollView(this));
    }

    @Override
    public PullToRefreshScrollView createRefreshScrollView(ScrollView scrollView) {
        return setupRefresh(new PullToRefreshScrollView(this, scrollView));
    }

    @Override
    public ScrollView getScrollView() {
        return refreshable() instanceof ScrollView ? (ScrollView) refreshable() : null;
    }

    @Override
    public PullToRefreshRecyclerView createRefreshRecyclerView() {
        // The default list uses the empty-and-load-more view with a vertical linear layout.
        RecyclerView recyclerView = new RecyclerViewWithEmptyAndLoadMore(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return createRefreshRecyclerView(recyclerView);
    }

    @Override
    public PullToRefreshRecyclerView createRefreshRecyclerView(RecyclerView recyclerView) {
        return setupRefresh(new PullToRefreshRecyclerView(this, recyclerView));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return refreshable() instanceof RecyclerView ? (RecyclerView) refreshable() : null;
    }
}
