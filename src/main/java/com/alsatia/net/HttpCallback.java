package com.alsatia.net;

import com.alsatia.model.ErrorResponse;
import com.alsatia.net.retrofit.RetrofitCallback;

/**
 * Only onSuccess must be overridden; every error hook defaults to doing nothing.
 */
abstract public class HttpCallback<T> {

    abstract public void onSuccess(T t);

    public void onError(String hint) {
    }

    public void onError(int code, String hint) {
    }

    public void onError(ErrorResponse errorResponse) {}

    public void setData() {

    }

    // the parameter jsonResponse represents retrofit2 network response,
    // also used to handle servers´ response codes 460 and 401
    // methods onError shall no longer be called anymore if intercept returns true
    public boolean intercept(String jsonResponse, RetrofitCallback callback) {
        // Returning false lets the normal onError calls run.
        return false;
    }

}
