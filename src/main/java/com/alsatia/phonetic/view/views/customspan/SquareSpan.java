package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws its text inside a box, in the given colour and stroke width.
 */
public class SquareSpan extends StrokeSpan {

    public SquareSpan(int color, int width) {
        super(color, width);
    }

    @Override
    protected void drawStroke(Canvas canvas, float left, float right, int top, int y, int bottom, Paint paint) {
        // Outlines the line's top to bottom, not just the glyphs' own height.
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
