/*
 * An image button whose picture is a white MaterialMenuDrawable. setState changes the icon on that
 * one drawable, which redraws itself.
 */
package com.pelrono.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A button showing a {@link MaterialMenuDrawable} in a chosen state.
 */
public class MaterialMenuView extends AppCompatImageView {
    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lines are 2 dp thick and the view is at least 48 dp square. Both values are
        // converted to pixels for the screen's density, so they keep their physical size on any
        // display.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mDrawable = new MaterialMenuDrawable(Color.WHITE, stroke);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumWidth(size);
        setMinimumHeight(size);
        setImageDrawable(mDrawable);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        mDrawable.setIconState(state);
    }

    /**
     * Shows the icon, or keeps its place empty.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
