package com.teldanix.admin.factory;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu from a menu resource, anchored to a view; the listener hears the chosen item.
 */
public class PopMenuHelper {
    private final int mMenuRes;
    private final View mAnchor;
    private final PopupMenu.OnMenuItemClickListener mListener;

    public PopMenuHelper(int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        mMenuRes = menuRes;
        mAnchor = anchor;
        mListener = listener;
    }

    /**
     * Shows the menu under its anchor.
     */
    public void showMenu(Context context) {
        PopupMenu menu = new PopupMenu(context, mAnchor);
        menu.inflate(mMenuRes);
        menu.setOnMenuItemClickListener(mListener);
        menu.show();
    }
}
