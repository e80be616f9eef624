// Stand-in for Android-PickerView's OptionsPickerView: a one-column WheelView of the items in a Dialog.
// It inflates the custom layout, finds the wheel in it by type (no library R ids needed), tells
// the change listener when the selection moves and the dismiss listener when the dialog closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog mDialog;
    private final WheelView mWheelView;
    private final OnOptionsSelectChangeListener mChangeListener;
    private OnDismissListener mOnDismissListener;
    private boolean mSettingSelection;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectChangeListener changeListener,
                             int contentTextSize, int dividerColor) {
        mChangeListener = changeListener;

        View content = LayoutInflater.from(context).inflate(layoutRes, null, false);
        List<WheelView> wheels = new ArrayList<WheelView>();
        findWheels(content, wheels);
        mWheelView = wheels.get(0);
        customListener.customLayout(content);
        mWheelView.setTextSize(contentTextSize);
        mWheelView.setDividerColor(dividerColor);
        mWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!mSettingSelection && mChangeListener != null) {
                    mChangeListener.onOptionsSelectChanged(index, 0, 0);
                }
            }
        });

        // This stub always uses a Dialog; the library by default adds the picker to the activity's
        // decor view, and uses a Dialog only when dialog mode is turned on.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(true);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
    }

    private static void findWheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i), found);
            }
        }
    }

    /** The items of the one column; the selection goes back to the first. */
    public void setPicker(List<T> optionsItems) {
        mWheelView.setItems(optionsItems == null ? Collections.<T>emptyList() : optionsItems);
    }

    /** Puts the selection there without telling the change listener. */
    public void setSelectOptions(int option1) {
        mSettingSelection = true;
        try {
            mWheelView.setCurrentItem(option1);
        } finally {
            mSettingSelection = false;
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }
}
