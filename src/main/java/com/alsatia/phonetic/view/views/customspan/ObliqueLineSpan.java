package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with a slash across it, in the given colour and stroke width.
 */
public class ObliqueLineSpan extends ReplacementSpan {
    private int mColor;
    private int mWidth;

    public ObliqueLineSpan(int color, int width) {
        mColor = color;
        mWidth = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        Paint linePaint = new Paint(paint);
        linePaint.setColor(mColor);
        linePaint.setStrokeWidth(mWidth);
        canvas.drawLine(x, bottom, x + paint.measureText(text, start, end), top, linePaint);
    }
}
