package com.teldanix.admin.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.db.GreenDao;
import com.pelrono.listener.PullHomeWorkListener;
import com.pelrono.permission.PermissionsResultAction;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.PullToRefreshGridView;
import com.pull.refresh.PullToRefreshListView;
import com.pull.refresh.PullToRefreshRecyclerView;
import com.pull.refresh.PullToRefreshScrollView;
import com.pull.refresh.PullToRefreshWebView;
import com.teldanix.admin.R;
import com.work.util.SLog;

import java.util.Locale;

/**
 * Base of the app's screens: a title bar with back, title and an optional right view above the
 * content, the content itself ({@link #onCustomContentView()}, else {@link #onCustomContentId()},
 * else the layout named after the class), the init hooks, the call results and permissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnResultDataListener,
        PullHomeWorkListener, PullToRefreshBase.OnRefreshListener {
    private static final int PERMISSION_REQUEST = 0x200;

    protected LayoutInflater mInflater;
    private TextView mTitleName;
    private PermissionsResultAction mPermissionsAction;
    private PullToRefreshBase<?> mPullToRefreshBase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setStatusBar();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (isShowTitleBar()) {
            View titleBar = mInflater.inflate(R.layout.layout_title_bar, root, false);
            mTitleName = titleBar.findViewById(R.id.title_name);
            titleBar.findViewById(R.id.title_back).setOnClickListener(v -> onBackPressed());
            ViewGroup rightLayout = titleBar.findViewById(R.id.title_right_layout);
            TextView right = titleBar.findViewById(R.id.title_right);
            View rightView = onCustomTitleRight(right);
            if (rightView != null) {
                if (rightView != right) rightLayout.addView(rightView);
                rightView.setVisibility(View.VISIBLE);
                rightView.setOnClickListener(this::onRightClickListener);
            }
            root.addView(titleBar);
        }
        View content = onCustomContentView();
        if (content == null) {
            int layoutId = onCustomContentId();
            if (layoutId == 0) {
                String name = "activity_" + getClass().getSimpleName().replace("Activity", "").toLowerCase(Locale.ROOT);
                layoutId = getResources().getIdentifier(name, "layout", getPackageName());
            }
            if (layoutId != 0) content = mInflater.inflate(layoutId, root, false);
        }
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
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

    public void setTitleName(int resId) {
        if (mTitleName != null) mTitleName.setText(resId);
    }

    public void setTitleName(String title) {
        if (mTitleName != null) mTitleName.setText(title);
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
    }

    /**
     * Whether a user is logged in on this device.
     */
    public boolean isLogin() {
        return !GreenDao.getSession().getUserDao().loadAll().isEmpty();
    }

    public boolean hasPermission(String[] permissions) {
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
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || mPermissionsAction == null) return;
        PermissionsResultAction action = mPermissionsAction;
        mPermissionsAction = null;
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
        if (mPullToRefreshBase != null) mPullToRefreshBase.doPullRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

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
        RecyclerView recyclerView = new RecyclerView(this);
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
