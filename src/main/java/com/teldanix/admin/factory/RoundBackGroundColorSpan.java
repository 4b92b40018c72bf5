/*
 * Custom text span that draws its characters on a rounded rectangle in one color and the text in
 * another. Its reported width is 60 px more than the text, but the rectangle uses only 40 of that
 * extra, so 20 px stay blank after each pill.
 */
package com.teldanix.admin.factory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackGroundColorSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;

    public RoundBackGroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics argument is left untouched, so the span does not change line height.
        // Only the width grows: text measuring 100 px reserves 160 px.
        return ((int) paint.measureText(text, start, end)) + 60;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(this.bgColor);
        canvas.drawRoundRect(new RectF(x, top + 1, (int) paint.measureText(text, start, end) + 40 + x, bottom - 1), 15, 15, paint);
        paint.setColor(this.textColor);
        canvas.drawText(text, start, end, x + 20, y, paint);
        // The caller's paint color is put back so later text drawn with the same Paint keeps its
        // own color.
        paint.setColor(oldColor);
    }
}
