package com.teldanix.admin.factory;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

/**
 * A popup menu of a menu resource at an anchor view, made on its first show and kept; or, for a
 * menu whose items change, made empty by {@link #createMenu(Context)} for the caller to fill.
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

    /**
     * No menu resource, so this form is meant for menus made by createMenu.
     */
    public PopMenuHelper(View anchor, PopupMenu.OnMenuItemClickListener listener) {
        this(0, anchor, listener);
    }

    /**
     * A new empty menu at the anchor in place of the last one; the caller adds its items.
     */
    public PopupMenu createMenu(Context context) {
        // Replaces the kept menu, so getMenu and showMenu use this one from now on.
        mMenu = new PopupMenu(context, mAnchor);
        mMenu.setOnMenuItemClickListener(mListener);
        return mMenu;
    }

    /**
     * The menu last made, or null before the first.
     */
    public PopupMenu getMenu() {
        return mMenu;
    }

    public void showMenu(Context context) {
        // Made only on the first show and kept, with the first context given. A menu already made
        // by createMenu is shown as it is, without the resource.
        if (mMenu == null) {
            mMenu = new PopupMenu(context, mAnchor);
            mMenu.inflate(mMenuRes);
            mMenu.setOnMenuItemClickListener(mListener);
        }
        mMenu.show();
    }
}
