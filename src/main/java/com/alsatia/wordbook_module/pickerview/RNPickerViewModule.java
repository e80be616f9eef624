/*
 * Shows a single-column wheel picker of strings to JavaScript under the module name
 * "AndroidPickerView". show turns the JS array into strings on the calling thread, then posts
 * showTaskPickerView to the current activity's UI thread; if no activity is attached, nothing is
 * shown. The built picker is kept in mOptionsPickerView, which the confirm listener uses to
 * dismiss it and the dismiss listener clears. Each wheel change sends the new index to JS as a
 * "pickerView" device event, while confirming only closes the picker.
 */
package com.alsatia.wordbook_module.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.alsatia.wordbook_module.R;

import java.util.ArrayList;

public class RNPickerViewModule extends ReactContextBaseJavaModule {


    /**
     * Event name that JS subscribes to for wheel-position changes.
     */
    public static final String POCKER_VIEW = "pickerView";
    private ReactApplicationContext mReactContext;
    /**
     * Picker currently on screen; replaced on every showTaskPickerView call and set to null once
     * that picker is dismissed.
     */
    private OptionsPickerView<String> mOptionsPickerView;

    public RNPickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "AndroidPickerView";
    }


    @ReactMethod
    public void show(ReadableArray list,final int index) {
        final ArrayList<String> arrays = new ArrayList<>();
        // Every element is stored through toString, so the picker always holds text whatever JS
        // type was passed.
        for (Object value:list.toArrayList()
                ) {
            arrays.add(value.toString());
        }

        Activity activity = mReactContext.getCurrentActivity();
        if(activity != null){

            // The views are built and shown on the UI thread because React methods are invoked off
            // it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTaskPickerView(activity,arrays,index);
                }
            });
        }

    }

    public void showTaskPickerView(final Activity activity,final ArrayList<String> list,final int index) {
        mOptionsPickerView = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mOptionsPickerView.dismiss();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        try {
                            // options1 is the first-column index, the only one used here; the try
                            // keeps a failed emit from crashing the UI thread.
                            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit(POCKER_VIEW, options1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setLayoutRes(R.layout.wordbook_list_pickerview, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                    }
                })
                .setContentTextSize(20)
                .setDividerColor(Color.parseColor("#19000000"))
                .build();
        // Passing one list yields a single column, so option2 and options3 in the listeners carry
        // nothing useful.
        mOptionsPickerView.setPicker(list);
        // Selection is applied after setPicker so index refers to the items just loaded.
        mOptionsPickerView.setSelectOptions(index);
        mOptionsPickerView.show();
        mOptionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Clearing the field after dismissal drops the reference to the closed picker and
                // its activity; a newer picker shown since keeps the field.
                if (o == mOptionsPickerView) {
                    mOptionsPickerView = null;
                }
            }
        });
    }
}
