/*
 * Draws dividers under each row. The offset adds size pixels below the row, and the rectangle
 * spans the row's width from its bottom edge down by that size.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Lines under the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setOffset(Rect outRect, int size) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    protected Rect bounds(View child, int size) {
        // For a row from x 0 to 300 that ends at y 120, with size 2, the line fills x 0 to 300 and
        // y 120 to 122.
        return new Rect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
