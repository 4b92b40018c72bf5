/*
 * Draws one of three line icons centred in its bounds, using a single round-capped paint.
 * setIconState stores the icon and asks for a redraw, and draw reads that state each time it runs.
 * The icon fits a square whose side is 40% of the bounds' shorter side.
 */
package com.pelrono.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A menu icon drawn with lines: an arrow, a cross or a check mark.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        ARROW, X, CHECK
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconState mState = IconState.ARROW;

    public MaterialMenuDrawable(int color, float strokeWidth) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setIconState(IconState state) {
        mState = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For bounds of 100 by 60, size is 24 and h is 12, so every line stays within 12 pixels of
        // the centre on each axis.
        float size = Math.min(b.width(), b.height()) * 0.4f;
        float cx = b.exactCenterX(), cy = b.exactCenterY(), h = size / 2;
        switch (mState) {
            case X:
                canvas.drawLine(cx - h, cy - h, cx + h, cy + h, mPaint);
                canvas.drawLine(cx - h, cy + h, cx + h, cy - h, mPaint);
                break;
            case CHECK:
                // The check's short stroke runs from the left edge at centre height down to a
                // point h/3 left of centre. With h = 12 it goes from (cx-12, cy) to (cx-4, cy+8),
                // and the long stroke then rises to (cx+12, cy-8).
                canvas.drawLine(cx - h, cy, cx - h / 3, cy + h * 2 / 3, mPaint);
                canvas.drawLine(cx - h / 3, cy + h * 2 / 3, cx + h, cy - h * 2 / 3, mPaint);
                break;
            default:
                // A horizontal shaft with two heads that meet at its left end, so the arrow points
                // left.
                canvas.drawLine(cx - h, cy, cx + h, cy, mPaint);
                canvas.drawLine(cx - h, cy, cx, cy - h, mPaint);
                canvas.drawLine(cx - h, cy, cx, cy + h, mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
