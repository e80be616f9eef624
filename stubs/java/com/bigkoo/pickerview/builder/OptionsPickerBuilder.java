// Stand-in for Android-PickerView's OptionsPickerBuilder: collects the settings of a one-column picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context mContext;
    private OnOptionsSelectChangeListener mChangeListener;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private int mContentTextSize = 18;
    private int mDividerColor = 0xFFD5D5D5;

    /**
     * In this stub the select listener is dropped, so nothing is called on confirm; the library's
     * builder keeps it and calls it when the submit button is pressed.
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        mChangeListener = listener;
        return this;
    }

    /** The layout must hold a com.contrarywind.view.WheelView; the first one found is the wheel. */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener customListener) {
        mLayoutRes = res;
        mCustomListener = customListener;
        return this;
    }

    /** In sp. */
    public OptionsPickerBuilder setContentTextSize(int textSizeContent) {
        mContentTextSize = textSizeContent;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(mContext, mLayoutRes, mCustomListener, mChangeListener,
                mContentTextSize, mDividerColor);
    }
}
