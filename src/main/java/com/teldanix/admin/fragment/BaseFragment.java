/*
 * Gives every tab a content view, an init sequence and access to its hosting BaseActivity.
 * onCreateView uses onCustomContentView if it returns a view, otherwise inflates the layout
 * Util.layoutByName finds for the class; onViewCreated then runs onInitView and onInitValue in
 * that order. Answers, progress, the user, permissions and the user store go through the host
 * activity or the database session, and createRefreshRecyclerView builds a pull-refresh list that
 * reports its pulls to this tab.
 */
package com.teldanix.admin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pull.refresh.PullToRefreshBase;
import com.pull.refresh.PullToRefreshRecyclerView;
import com.pull.refresh.listener.ILoadingLayout;
import com.pull.refresh.view.RecyclerViewWithEmptyAndLoadMore;
import com.pelrono.permission.PermissionsResultAction;
import com.teldanix.admin.activity.BaseActivity;
import com.teldanix.admin.utils.Util;
import com.work.util.SLog;


/**
 * Base of the tabs: the content is the layout named {@code fragment_} + the class's name without
 * "Fragment", then the init hooks run; it hears clicks and call results.
 */
public abstract class BaseFragment extends Fragment implements OnResultDataListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    protected BaseActivity mActivity;
    private PullToRefreshRecyclerView mPullToRefreshBase;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means a tab can only be attached to a BaseActivity; any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = onCustomContentView();
        if (content != null) {
            return content;
        }
        // A result of 0 means no layout was found, and the tab then has no view of its own.
        int layoutId = Util.layoutByName(requireContext(), getClass(), "Fragment");
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onInitValue runs only after onInitView returns normally; an exception from either is
        // logged with the class name and not rethrown, so the tab stays up with whatever was set
        // before it.
        try {
            onInitView();
            onInitValue();
        } catch (Exception e) {
            SLog.e(getClass().getSimpleName() + ": " + e);
        }
    }

    public void onInitView() throws Exception {
    }

    public void onInitValue() throws Exception {
    }

    /**
     * requireView throws IllegalStateException when called before onCreateView has returned a view
     * or after that view is destroyed.
     */
    public <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }

    @Override
    public void onClick(@NonNull View view) {
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        mActivity.dismissProgress();
    }

    /**
     * Shows the hosting screen's progress; the screen's progress is closed with it.
     */
    public void showProgressLoading(boolean cancelable, boolean canceledOnTouchOutside) {
        mActivity.showProgressLoading(cancelable, canceledOnTouchOutside);
    }

    /**
     * The logged-in user, or null.
     */
    public User getUser() {
        return mActivity.getLoginUser();
    }

    /**
     * The tab's own content view, or null for the layout named after the class.
     */
    public View onCustomContentView() {
        return null;
    }

    /**
     * This and isPullUpLoad are read once, when createRefreshRecyclerView runs; a different answer
     * later does not change a list already made.
     */
    public boolean isPullDownLoad() {
        return true;
    }

    public boolean isPullUpLoad() {
        return true;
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

    /**
     * A pull-refresh list as the hosting screen makes it, heard by this tab.
     */
    public PullToRefreshRecyclerView createRefreshRecyclerView() {
        RecyclerView recyclerView = new RecyclerViewWithEmptyAndLoadMore(mActivity);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Kept so that getPullToRefreshBase and getRecyclerView can reach it; each call makes a
        // new list and replaces the one kept.
        mPullToRefreshBase = new PullToRefreshRecyclerView(mActivity, recyclerView);
        mPullToRefreshBase.setPullDownEnabled(isPullDownLoad());
        mPullToRefreshBase.setPullUpEnabled(isPullUpLoad());
        mPullToRefreshBase.setOnRefreshListener(this);
        return mPullToRefreshBase;
    }

    public PullToRefreshRecyclerView getPullToRefreshBase() {
        return mPullToRefreshBase;
    }

    public RecyclerView getRecyclerView() {
        // Null until createRefreshRecyclerView has been called.
        return mPullToRefreshBase == null ? null : mPullToRefreshBase.getRefreshableView();
    }

    /**
     * The store of the logged-in user.
     */
    public UserDao getUserDao() {
        return GreenDao.getSession().getUserDao();
    }

    public boolean hasPermission(String[] permissions) {
        return mActivity.hasPermission(permissions);
    }

    /**
     * Asks for the permissions through the hosting screen.
     */
    public void onPermissionChecker(String[] permissions, PermissionsResultAction action) {
        mActivity.onPermissionChecker(permissions, action);
    }
}
