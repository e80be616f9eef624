// Stand-in for Android-PickerView's com.contrarywind.view.WheelView: a simple wheel that draws its
// items around the selected one between two divider lines. A tap above or below the middle moves
// the selection; setCurrentItem moves it too (tests drive it that way). Either tells the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_COLOR_CENTER = 0xFF2A2A2A;
    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    private final List<String> mItems = new ArrayList<String>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private int mCurrentItem;
    private OnItemSelectedListener mListener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xFFD5D5D5);
        setTextSize(18);
    }

    /** The items, shown by their toString(); the selection goes back to the first, silently. */
    public void setItems(List<?> items) {
        mItems.clear();
        for (Object item : items) {
            mItems.add(String.valueOf(item));
        }
        mCurrentItem = 0;
        requestLayout();
        invalidate();
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** Moves the selection (kept within the items) and tells the listener if it changed. */
    public void setCurrentItem(int index) {
        // The library's setCurrentItem tells no listener. This one calls onItemSelected whenever
        // the selection changes.
        int target = Math.max(0, Math.min(index, mItems.size() - 1));
        if (target == mCurrentItem) {
            return;
        }
        mCurrentItem = target;
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(target);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** In sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerPaint.setColor(dividerColor);
        invalidate();
    }

    private float itemHeight() {
        return mTextPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mTextPaint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mDividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mDividerPaint);
        float baseline = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = mCurrentItem + offset;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            mTextPaint.setColor(offset == 0 ? TEXT_COLOR_CENTER : TEXT_COLOR_OUT);
            canvas.drawText(mItems.get(index), centerX, centerY + offset * itemHeight + baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
            setCurrentItem(mCurrentItem + offset);
            performClick();
        }
        return true;
    }
}
