package com.teldanix.admin.factory;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu of a menu resource at an anchor view, made on its first show and kept.
 */
public class PopMenuHelper {
    private final int mMenuRes;
    private final View mAnchor;
    private final PopupMenu.OnMenuItemClickListener mListener;
    private PopupMenu mMenu;

    public PopMenuHelper(int menuRes, View anchor, PopupMenu.OnMenuItemClickListener listener) {
        mMenuRes = menuRes;
        mAnchor = anchor;
        mListener = listener;
    }

    public void showMenu(Context context) {
        if (mMenu == null) {
            mMenu = new PopupMenu(context, mAnchor);
            mMenu.inflate(mMenuRes);
            mMenu.setOnMenuItemClickListener(mListener);
        }
        mMenu.show();
    }
}
