/*
 * Renders one menu grid cell with a title, an icon loaded through ImageHelper, a count badge and a
 * remind marker. The badge is reset on every bind and shown only when the count is positive.
 */
package com.teldanix.admin.adapter;

import android.view.View;

import com.teldanix.admin.R;
import com.teldanix.admin.view.BadgeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.work.api.open.model.client.OpenMenu;
import com.work.util.SizeUtils;
import com.pelrono.factory.ImageHelper;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<OpenMenu, BaseViewHolder> {

    /**
     * Pixel value of the 25dp horizontal badge margin, computed on the first bind and reused; 0
     * means not yet computed.
     */
    private int badgeMarginH;

    public HomeAdapter( List<OpenMenu> data) {
        super(R.layout.adapter_home, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMenu menu) {
        helper.setText(R.id.title,menu.getName());
        SimpleDraweeView icon = helper.getView(R.id.icon);
        ImageHelper.getInstance().loadImageWork(icon, menu.getIcon());
        BadgeView badgeView = helper.getView(R.id.badge);
        // The badge is hidden first because cells are recycled; a cell reused from a menu with a
        // count would otherwise keep its old badge.
        badgeView.hide(false);
        // 角标位置：右上
        badgeView.setBadgePosition(2);
        if (badgeMarginH == 0) {
            badgeMarginH = SizeUtils.dp2px(getContext(),25f);
        }
        badgeView.setBadgeMargin(badgeMarginH,0);
        // A count of 0 or below leaves the badge hidden.
        if (menu.getCount() > 0) {
            badgeView.setText(String.valueOf(menu.getCount()));
            badgeView.show(true);
        }

        // Visibility is set in both cases so recycled cells do not keep a stale marker.
        helper.getView(R.id.remind).setVisibility(menu.getRemind()?View.VISIBLE:View.GONE);
    }
}
