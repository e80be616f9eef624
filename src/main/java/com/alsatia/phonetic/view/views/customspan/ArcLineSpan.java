package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text with an arc under it joining its first and last letters, in the given colour and
 * stroke width.
 */
public class ArcLineSpan extends ReplacementSpan {
    private int mColor;
    private int mWidth;

    public ArcLineSpan(int color, int width) {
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
        Paint arcPaint = new Paint(paint);
        arcPaint.setColor(mColor);
        arcPaint.setStrokeWidth(mWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        float width = paint.measureText(text, start, end);
        canvas.drawArc(new RectF(x, y - (bottom - y), x + width, bottom), 0, 180, false, arcPaint);
    }
}
