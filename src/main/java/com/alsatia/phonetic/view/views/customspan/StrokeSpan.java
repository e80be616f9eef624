/*
 * A ReplacementSpan that reports its text's width measured with the line's paint and draws the
 * text at the baseline. It then hands the same horizontal extent, plus the line's top, baseline
 * and bottom, to a subclass's drawStroke. The subclass receives a copied paint and decides only
 * the shape.
 */
package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws its text, then a mark over it (drawStroke) in the given colour and stroke width.
 */
public abstract class StrokeSpan extends ReplacementSpan {
    private int mColor;
    private int mWidth;

    public StrokeSpan(int color, int width) {
        mColor = color;
        mWidth = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left alone, so the line keeps the font's own ascent and descent; the width is
        // truncated to int.
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, paint);
        // A copy, so the stroke colour, width and STROKE style do not leak into the paint the
        // layout goes on using for other text.
        Paint strokePaint = new Paint(paint);
        strokePaint.setColor(mColor);
        strokePaint.setStrokeWidth(mWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        drawStroke(canvas, x, x + paint.measureText(text, start, end), top, y, bottom, strokePaint);
    }

    protected abstract void drawStroke(Canvas canvas, float left, float right, int top, int y, int bottom, Paint paint);
}
