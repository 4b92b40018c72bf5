package com.teldanix.admin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A count shown over a corner of the view it sits on (in a FrameLayout): position 1 top left,
 * 2 top right, 3 bottom left, 4 bottom right; the margins move it in from that corner.
 */
public class BadgeView extends AppCompatTextView {
    private int mPosition = 2;
    private int mMarginH;
    private int mMarginV;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mMarginH = horizontal;
        mMarginV = vertical;
    }

    public void show(boolean animate) {
        // Any other parent keeps its own layout; only the visibility changes.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            // Positions 1 and 2 are at the top, all others at the bottom. Odd positions are at the
            // start, the rest at the end. So 0 lands top end and 5 bottom start.
            params.gravity = (mPosition <= 2 ? Gravity.TOP : Gravity.BOTTOM)
                    | (mPosition % 2 == 1 ? Gravity.START : Gravity.END);
            // Both sides get the same margin; only the margins by the chosen corner move the
            // badge.
            params.setMargins(mMarginH, mMarginV, mMarginH, mMarginV);
            setLayoutParams(params);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide(boolean animate) {
        setVisibility(View.GONE);
    }
}
