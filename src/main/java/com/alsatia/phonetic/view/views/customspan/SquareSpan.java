package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text inside a box, in the given colour and stroke width.
 */
public class SquareSpan extends ReplacementSpan {
    private int mColor;
    private int mWidth;

    public SquareSpan(int color, int width) {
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
        Paint boxPaint = new Paint(paint);
        boxPaint.setColor(mColor);
        boxPaint.setStrokeWidth(mWidth);
        boxPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, top, x + paint.measureText(text, start, end), bottom, boxPaint);
    }
}
