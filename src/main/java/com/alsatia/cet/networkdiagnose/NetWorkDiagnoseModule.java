/*
 * Bridges a list of URLs from React Native JS to the diagnosis screen: toPage converts the JS
 * array into a Java string list and hands it, with the stored application context, to
 * DiagnosisManager.
 */
package com.alsatia.cet.networkdiagnose;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.alsatia.diagnosis.DiagnosisManager;

import java.util.ArrayList;

public class NetWorkDiagnoseModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext mReactContext;

    public NetWorkDiagnoseModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    //描述模块对应JS模块的名字
    @Override
    public String getName() {
        return "NetWorkDiagnose";
    }

    @ReactMethod
    public void toPage(ReadableArray urlList) {
        Log.e("urlList","urlList"+urlList);
        // A null JS array yields an empty list rather than skipping the call, so
        // DiagnosisManager.toPage still runs.
        ArrayList<String> newUrlList=new ArrayList();
        if (urlList!=null){
            int  length=urlList.size();
            for (int i=0;i<length;i++){
                newUrlList.add(urlList.getString(i));
            }
        }
        Log.e("newUrlList","newUrlList"+newUrlList);
        DiagnosisManager.toPage(mReactContext, newUrlList);
    }


}
