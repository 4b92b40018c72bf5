/*
 * Base of the list dividers. getItemOffsets reserves room beside each row that has a divider, and
 * onDraw paints a rectangle in that room beneath the rows; the subclasses choose the side through
 * setOffset and bounds. A divider's size comes from the builder's SizeProvider or, without one,
 * from its fixed size. Rows without an adapter position are skipped, and the last row has no
 * divider unless showLastDivider was called.
 */
package com.pull.refresh.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lines between the rows of a list, of a colour and a size that may differ by row.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The divider's size after the row at the position.
     */
    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    protected final Paint mPaint = new Paint();
    private final SizeProvider mSizeProvider;
    private final boolean mShowLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        mPaint.setColor(builder.mColor);
        // Without a provider, every row gets the builder's size, which is 1 pixel unless sizeResId
        // set another. The lambda reads the builder's field at each call.
        mSizeProvider = builder.mSizeProvider != null ? builder.mSizeProvider : (position, parent) -> builder.mSize;
        mShowLastDivider = builder.mShowLastDivider;
    }

    protected int size(int position, RecyclerView parent) {
        return mSizeProvider.dividerSize(position, parent);
    }

    protected boolean hasDivider(int position, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 get a divider, and position 4 gets one only when
        // mShowLastDivider is set. NO_POSITION comes for a view no longer bound to the adapter.
        return position != RecyclerView.NO_POSITION && adapter != null
                && (mShowLastDivider || position < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, parent)) setOffset(outRect, size(position, parent));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the attached children are drawn. Each uses the same size as its offset, so the
        // paint fills exactly the reserved room.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hasDivider(position, parent)) c.drawRect(bounds(child, size(position, parent)), mPaint);
        }
    }

    protected abstract void setOffset(Rect outRect, int size);

    protected abstract Rect bounds(View child, int size);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder<T>> {
        private final Context mContext;
        private int mColor = 0xFFDDDDDD;
        private int mSize = 1;
        private SizeProvider mSizeProvider;
        private boolean mShowLastDivider;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        public T sizeResId(int sizeId) {
            mSize = mContext.getResources().getDimensionPixelSize(sizeId);
            return (T) this;
        }

        public T sizeProvider(SizeProvider provider) {
            mSizeProvider = provider;
            return (T) this;
        }

        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }
    }
}
