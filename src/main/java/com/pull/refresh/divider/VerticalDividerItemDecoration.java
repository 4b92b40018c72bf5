/*
 * Draws dividers to the right of each item. The offset adds size pixels after the item's right
 * edge, and the rectangle fills that strip over the item's full height.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Lines at the right of the items of a horizontal list or grid.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, size, 0);
    }

    @Override
    protected Rect bounds(View child, int size) {
        // For an item that ends at x 200 and runs from y 0 to 80, with size 2, the line fills x
        // 200 to 202 and y 0 to 80.
        return new Rect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom());
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
