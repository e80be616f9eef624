package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws its text with a slash across it, in the given colour and stroke width.
 */
public class ObliqueLineSpan extends StrokeSpan {

    public ObliqueLineSpan(int color, int width) {
        super(color, width);
    }

    @Override
    protected void drawStroke(Canvas canvas, float left, float right, int top, int y, int bottom, Paint paint) {
        // Runs from the line's bottom-left to its top-right, so the slash rises from left to
        // right.
        canvas.drawLine(left, bottom, right, top, paint);
    }
}
