/*
 * Renders each top-level menu as a titled section holding a four-column grid of sub-menus, drawn
 * by a nested HomeAdapter. A sub-menu click logs the action through Cheoa's session, then opens an
 * http URL in WebHighActivity or treats any other URL as an activity class name to launch. An
 * empty URL or an unresolvable class shows an error toast.
 */
package com.teldanix.admin.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldanix.admin.R;
import com.teldanix.admin.activity.WebHighActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.client.OpenMenu;
import com.work.util.StringUtils;
import com.work.util.ToastUtil;

import java.util.List;

public class HomeHighAdapter extends BaseQuickAdapter<OpenMenu, BaseViewHolder> {

    public HomeHighAdapter(List<OpenMenu> data) {
        super(R.layout.sticky_home_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMenu menu) {
        helper.setText(R.id.title,menu.getName());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // A recycled section already holds its nested adapter; the null check limits layout,
        // divider and listener setup to the first bind, because adding the decoration again would
        // stack dividers.
        HomeAdapter subMenuAdapter = (HomeAdapter) recyclerView.getAdapter();
        List<OpenMenu> subMenus = menu.getSubMenus();
        if (subMenuAdapter == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .color(Color.WHITE).sizeResId(R.dimen.dp_10).build());
            subMenuAdapter = new HomeAdapter(subMenus);
            recyclerView.setAdapter(subMenuAdapter);

            // Set once per nested adapter; it reads the item at click time, so it stays correct
            // after setNewData swaps the sub-menus.
            subMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
                OpenMenu subMenu = (OpenMenu) adapter.getItem(position);
                if (subMenu != null) {
                    String url = subMenu.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.error(getContext(), R.string.toast_home_function_error);
                    } else {
                        // Logged before navigation, so the entry is written even if the class
                        // later fails to resolve.
                        Cheoa.getSession().activityLog("首页",subMenu.getName());
                        if(url.startsWith("http")){
                            WebHighActivity.startWebView(getContext(),url);
                        }else{
                            Intent intent = new Intent();
                            // The part after "?" becomes an intent extra, and url is cut down to
                            // the part before it, so the extra's key is the class name itself.
                            if (url.contains("?")) {
                                String data = StringUtils.subStr(url, "?", "", 0);
                                url = StringUtils.subStr(url, "", "?", 0);
                                intent.putExtra(url, data);
                            }
                            intent.setClassName(getContext(), url);
                            PackageManager packageManager = getContext().getPackageManager();
                            // Resolving first avoids starting an intent whose class does not
                            // exist; an unknown class shows the same error toast as an empty URL.
                            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                            if (resolveInfo == null) {
                                ToastUtil.error(getContext(), R.string.toast_home_function_error);
                            } else {
                                getContext().startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            // Reused sections only swap data, keeping the existing grid and listener.
            subMenuAdapter.setNewData(subMenus);
        }
    }
}
