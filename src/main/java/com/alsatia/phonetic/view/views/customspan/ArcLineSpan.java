package com.alsatia.phonetic.view.views.customspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws its text with an arc under it joining its first and last letters, in the given colour and
 * stroke width.
 */
public class ArcLineSpan extends StrokeSpan {

    public ArcLineSpan(int color, int width) {
        super(color, width);
    }

    @Override
    protected void drawStroke(Canvas canvas, float left, float right, int top, int y, int bottom, Paint paint) {
        // The oval is centred on the baseline with half-height bottom - y, and 0 to 180 degrees
        // sweeps its lower half. With y = 40 and bottom = 50 the oval spans 30 to 50, and the
        // curve runs from the baseline down to 50 and back up.
        canvas.drawArc(new RectF(left, y - (bottom - y), right, bottom), 0, 180, false, paint);
    }
}
