/*
 * Implements each HttpTask call the same way: get a client carrying the request's headers from the
 * subclass, wrap it in a new Retrofit, make the call and enqueue it with a RetrofitCallback. Each
 * callback is an anonymous subclass that stores the request's arguments through save, so its
 * autoRetry can send the same request again. Its onFailure also tells the subclass to drop its
 * shared client. Overloads without headers pass null to the full versions.
 */
package com.alsatia.net.retrofit;

import android.support.annotation.NonNull;

import com.alsatia.net.HttpCallback;
import com.alsatia.net.HttpTask;
import com.alsatia.net.retrofit.interceptor.HeaderInterceptor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class HttpTaskWrapper implements HttpTask {
    @Override
    public <T> void reqHttpPost(@NonNull String requestUrl, String requestJson, HttpCallback<T> httpCallback, Class<T> responseClass) {
        // Passes null for headers; the full overload below does all the work.
        reqHttpPost(null, requestUrl, requestJson, httpCallback, responseClass);
    }

    @Override
    public <T> void reqHttpForm(String requestUrl, File file, Map<String, String> params, HttpCallback<T> httpCallback, Class<T> responseClass) {
        //获取retrofit对象
        Retrofit retrofit = getRetrofit(requestUrl, null);
        //获取请求类
        RetrofitServiceApi serviceApi = retrofit.create(RetrofitServiceApi.class);
        // Both the file and the text parts use the multipart/form-data media type, and the file's
        // bytes are read when OkHttp writes the body.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file goes under the form field "file" with its own name, so a file at dir/photo.jpg
        // is sent with the filename photo.jpg.
        MultipartBody.Part requestBodyFile = MultipartBody.Part.createFormData("file", file.getName(), fileRequestBody);

        // params become the text parts. A null map throws at keySet.
        Map<String, RequestBody> bodyMap = new HashMap<>();
        for (String key : params.keySet()) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), params.get(key));
            bodyMap.put(key, body);
        }

        // The full URL is passed again as @Url, so the call goes to it, query string included,
        // rather than to the derived base.
        Call<ResponseBody> call = serviceApi.uploadFileWithPartMap(requestUrl, bodyMap, requestBodyFile);
        RetrofitCallback callback = new RetrofitCallback<T>(httpCallback, responseClass) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                // Runs after the callback has heard of the failure, so the next request on this
                // task builds a new shared client; onResponse also ends here when it throws, so a
                // parse error resets the client too.
                resetOkHttpClient();
            }

            @Override
            public void autoRetry() {
                // Re-sends from the fields that save stored, which builds a new Retrofit, client
                // and callback; the base autoRetry is empty, so its place before or after makes no
                // difference as written.
                reqHttpForm(mUrl, mFile, mParams, mCallback, mResponseClass);
                super.autoRetry();
            }
        };
        // Must run before enqueue, because these fields are what autoRetry re-sends and the
        // callback may run as soon as the call is queued.
        callback.save(requestUrl, file, params);
        // Returns at once; the outcome reaches httpCallback only through the RetrofitCallback.
        call.enqueue(callback);
    }

    @Override
    public <T> void reqHttpPut(Map<String, String> headers, @NonNull String requestUrl, String requestJson, HttpCallback<T> callBack, Class<T> responseClass) {
        Retrofit retrofit = getRetrofit(requestUrl, headers);
        RetrofitServiceApi serviceApi = retrofit.create(RetrofitServiceApi.class);
        // OkHttp encodes the JSON string with the UTF-8 charset named in this media type.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, requestJson);

        Call<ResponseBody> call = serviceApi.reqPut(requestUrl, body);
        RetrofitCallback callback = new RetrofitCallback<T>(callBack, responseClass) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                resetOkHttpClient();
            }

            @Override
            public void autoRetry() {
                // Same re-send as in reqHttpForm, except that the saved headers are kept, so a
                // retried call carries the same per-request headers.
                super.autoRetry();
                reqHttpPut(mHeaders, mUrl, mData, mCallback, mResponseClass);
            }
        };
        callback.save(headers, requestUrl, requestJson);
        call.enqueue(callback);
    }

    @Override
    public <T> void reqHttpGet(@NonNull String requestUrl, Map<String, String> params, HttpCallback<T> httpCallback, Class<T> responseClass) {
        reqHttpGet(null, requestUrl, params, httpCallback, responseClass);
    }

    @Override
    public <T> void reqHttpGet(Map<String, String> headersMap, @NonNull String requestUrl, Map<String, String> params, HttpCallback<T> httpCallback, Class<T> responseClass) {
        Retrofit retrofit = getRetrofit(requestUrl, headersMap);
        RetrofitServiceApi serviceApi = retrofit.create(RetrofitServiceApi.class);
        Call<ResponseBody> call = null;
        // A null params map uses the overload without a query map; an empty map adds no query
        // parameters either.
        if (params == null) {
            call = serviceApi.reqGet(requestUrl);
        } else {
            call = serviceApi.reqGet(requestUrl, params);
        }
        RetrofitCallback callback = new RetrofitCallback<T>(httpCallback, responseClass) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                resetOkHttpClient();
            }

            @Override
            public void autoRetry() {
                super.autoRetry();
                reqHttpGet(mHeaders, mUrl, mParams, mCallback, mResponseClass);
            }
        };
        // headersMap and params are stored by reference, so if the caller changes either map
        // before a retry, the retry sends the changed values.
        callback.save(headersMap, requestUrl, params);
        call.enqueue(callback);
    }

    @Override
    public <T> void reqHttpDelete(@NonNull String url, Map<String, String> params, HttpCallback<T> httpCallback, Class<T> responseClass) {
        reqHttpDelete(null, url, params, httpCallback, responseClass);
    }

    @Override
    public <T> void reqHttpDelete(Map<String, String> headersMap, @NonNull String url, Map<String, String> params, HttpCallback<T> httpCallback, Class<T> responseClass) {
        Retrofit retrofit = getRetrofit(url, headersMap);
        RetrofitServiceApi serviceApi = retrofit.create(RetrofitServiceApi.class);
        Call<ResponseBody> call;
        if (params == null) {
            call = serviceApi.reqDelete(url);
        } else {
            call = serviceApi.reqDelete(url, params);
        }
        RetrofitCallback callback = new RetrofitCallback<T>(httpCallback, responseClass) {

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                resetOkHttpClient();
            }

            @Override
            public void autoRetry() {
                super.autoRetry();
                reqHttpDelete(mHeaders, mUrl, mParams, mCallback, mResponseClass);
            }
        };
        callback.save(headersMap, url, params);
        call.enqueue(callback);
    }

    @Override
    public <T> void reqHttpPost(Map<String, String> headers, String requestUrl, String requestJson, HttpCallback<T> callBack, Class<T> responseClass) {
        Retrofit retrofit = getRetrofit(requestUrl, headers);
        RetrofitServiceApi serviceApi = retrofit.create(RetrofitServiceApi.class);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, requestJson);

        Call<ResponseBody> call = serviceApi.reqPost(requestUrl, body);

        RetrofitCallback callback = new RetrofitCallback<T>(callBack, responseClass) {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                resetOkHttpClient();
            }

            @Override
            public void autoRetry() {
                reqHttpPost(mHeaders, mUrl, mData, mCallback, mResponseClass);
                super.autoRetry();
            }
        };

        callback.save(headers, requestUrl, requestJson);
        call.enqueue(callback);
    }

    /**
     * Builds a new Retrofit for every request, so none is shared between calls; only the OkHttp
     * client beneath it comes from the subclass's shared one.
     */
    protected Retrofit getRetrofit(String requestUrl, Map<String, String> headers) {
        //获取retrofit的实例
        String baseUrl = "";
        // Retrofit needs a base URL that ends in "/", so any query string is dropped and "/" is
        // appended: a URL ending in /api/list?id=3 gives a base ending in /api/list/. split takes
        // a regex, hence the escaped "?", and a null requestUrl throws NullPointerException here.
        if (requestUrl.indexOf("?") != -1) {
            baseUrl = requestUrl.split("\\?")[0] + "/";
        } else {
            baseUrl = requestUrl + "/";
        }
        // Every RetrofitServiceApi method returns a raw ResponseBody, and RetrofitCallback parses
        // the text with its own Gson.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)  //自己配置
                .client(getOkHttpClient(requestUrl, headers)) //设置okhttp
                .addConverterFactory(GsonConverterFactory.create())  //使用Gson解析
                .build();
    }

    /**
     * The implementations keep one base client and return a client derived from it that carries
     * these headers; getRetrofit calls this once per request.
     */
    abstract OkHttpClient getOkHttpClient(String requestUrl, Map<String, String> headers);

    /**
     * Each request's headers go in an interceptor of its own, on a client derived from the shared
     * one, which shares its connections, threads and cache; so requests running at once never send
     * each other's headers. The header interceptor comes first, so the others see the headers.
     */
    protected static OkHttpClient withHeaders(OkHttpClient client, String requestUrl, Map<String, String> headers) {
        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        headerInterceptor.setHeaders(requestUrl, headers);
        // newBuilder copies the shared client's settings and interceptors, so building from it
        // leaves the shared client unchanged.
        OkHttpClient.Builder builder = client.newBuilder();
        builder.interceptors().add(0, headerInterceptor);
        return builder.build();
    }

    /**
     * 请求失败时调用，下次请求时重新创建OkHttpClient
     */
    abstract void resetOkHttpClient();
}
