/*
 * Turns a Retrofit response into calls on an HttpCallback. A status-200 body goes first to
 * intercept, then either reaches onSuccess as raw text for String results or is checked for a JSON
 * error code and parsed with Gson. Other statuses pass their error text to the onError overloads,
 * after 460 and 401 have been offered to intercept. Any exception thrown along the way goes to
 * onFailure.
 */
package com.alsatia.net.retrofit;

import com.google.gson.Gson;
import com.alsatia.model.ErrorResponse;
import com.alsatia.net.HttpCallback;
import com.alsatia.net.ResponseCode;
import com.alsatia.utils.LogUtil;

import java.io.File;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求返回后数据处理：
 * 分为：1.返回code=200的成功码和异常码
 * 2.其他的失败码（异常）
 */
public class RetrofitCallback<T> implements Callback<ResponseBody> {
    /**
     * Set by the constructor and by save, and read by the wrapper's autoRetry overrides to send
     * the request again.
     */
    public HttpCallback mCallback;
    public Class<T> mResponseClass;
    public Map<String, String> mParams;
    public Map<String, String> mHeaders;
    public String mUrl;
    public String mData;
    public File mFile;

    RetrofitCallback(HttpCallback<?> callback, Class<T> responseClass) {
        mCallback = callback;
        mResponseClass = responseClass;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            // Returns before reading the body, so with no callback or no class nothing is
            // reported.
            if (mCallback == null || mResponseClass == null) {
                return;
            }

            Gson gson = new Gson();

            String responseStr;
            // Only status 200 takes this branch; 201, 204 and every other status go to the error
            // branch.
            if (response.code() == ResponseCode.OK) {
                responseStr = response.body().string();
                LogUtil.i("body: " + responseStr + "\n==end");
                // intercept sees the raw body before any parsing; if it returns true, neither
                // onSuccess nor onError is called.
                if (mCallback.intercept(responseStr, this)) {
                    return;
                }
                // Class names are compared, so String results skip the code check and Gson and
                // receive the body text unchanged.
                if (mResponseClass.getName().equals(String.class.getName())) { // T is java.lang.String
                    mCallback.onSuccess(responseStr);
                } else {
                    if (handleExceptionCodeJson(responseStr, mCallback)) {
                        return;
                    }

                    // If the parsed envelope has non-null data, the callback gets that data
                    // instead, cast to ResponseData and given the envelope's code and message;
                    // data of any other type throws, and the catch below sends that to onFailure.
                    T res = gson.fromJson(responseStr, mResponseClass);
                    if (res instanceof ResponseData) {
                        ResponseData responseData = (ResponseData) res;
                        if (responseData.getData() != null) {
                            responseData = (ResponseData) responseData.getData();
                            responseData.setCode(((ResponseData) res).getCode());
                            responseData.setMessage(((ResponseData) res).getMessage());
                            res = (T) responseData;
                        }
                    }
                    mCallback.onSuccess(res);
                }
            } else {
                // the error body can only be read once
                String errorBody = response.errorBody().string();
                // Only 460 and 401 are offered to intercept, as ErrorResponse JSON with the HTTP
                // status set. An empty or non-JSON body is not offered and goes on to onError.
                if(response.code() == ResponseCode.ERROR_TOKEN_INVAILD_460 || response.code() == ResponseCode.ERROR_LOGIN_TIMEOUT_MSG) {
                    try {
                        ErrorResponse errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                        errorResponse.setCode(response.code());
                        String json = new Gson().toJson(errorResponse);
                        if(mCallback.intercept(json, this)) { // return true means processed by request target
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Both overloads get the same raw error text, so a callback that overrides both
                // hears of the error twice.
                mCallback.onError(errorBody);
                mCallback.onError(response.code(), errorBody);

                try {
                    // Gson turns an empty body into null, so setCode throws and
                    // onError(ErrorResponse) is skipped; a non-JSON body fails here in the same
                    // way.
                    ErrorResponse errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                    errorResponse.setCode(response.code());

                    mCallback.onError(errorResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }catch (Exception e){
            // This also catches exceptions thrown by onSuccess or onError themselves, so a
            // callback can get onError after onSuccess.
            this.onFailure(call, e.fillInStackTrace());
        }

    }


    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // As in onResponse, a request made without a callback has no one to tell.
        if (mCallback != null) {
            mCallback.onError(t.toString());
        }
    }

    public void onFailure(String hint) {
        mCallback.onError(hint);
    }

    /**
     * Empty here; the wrapper's anonymous subclasses override it to send the saved request again.
     */
    public void autoRetry() {
    }

    public <T> void save(Map<String, String> headers, String requestUrl, String requestJson) {
        mHeaders = headers;
        mUrl = requestUrl;
        mData = requestJson;
    }

    public <T> void save(Map<String, String> headers, String requestUrl, Map<String, String> params) {
        mHeaders = headers;
        mUrl = requestUrl;
        mParams = params;
    }

    public <T> void save(String requestUrl, File file, Map<String, String> params) {
        mUrl = requestUrl;
        mFile = file;
        mParams = params;
    }

    public boolean handleExceptionCodeJson(String json, HttpCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or non-numeric "code" gives Integer.MAX_VALUE, so such a body counts as
            // having no code and the method returns false.
            int code = jsonObject.optInt("code", Integer.MAX_VALUE);
            switch (code) {
                case ResponseCode.SUCCESS:
                    break;
                default:
                    if (code != Integer.MAX_VALUE) { // Integer.MAX_VALUE means the json has no "code"
                        // Example: {"code":1001,"message":"bad"} gains "Message":"bad", goes to
                        // both onError overloads and returns true, while a code of 0 or a body
                        // that is not a JSON object returns false.
                        jsonObject.put("Message", jsonObject.optString("message"));
                        callback.onError(jsonObject.toString());
                        callback.onError(code, jsonObject.toString());
                        return true;
                    }
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
