/*
 * Retrofit interface in which each method takes the full request URL through @Url and returns the
 * raw ResponseBody, leaving parsing to the caller. GET and DELETE each have overloads with and
 * without a query map, and POST and PUT send one prebuilt body. The multipart POST sends a map of
 * text parts plus one file part.
 */
package com.alsatia.net.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitServiceApi {
    @Multipart
    @POST
    Call<ResponseBody> uploadFileWithPartMap(@Url String url,
                                             @PartMap Map<String, RequestBody> partMap,
                                             @Part MultipartBody.Part file);

    @GET
    Call<ResponseBody> reqGet(@Url String url);

    @GET
    Call<ResponseBody> reqGet(@Url String url, @QueryMap Map<String, String> params);

    /**
     * 全路径作为参数
     */
    @POST
    Call<ResponseBody> reqPost(@Url String url, @Body RequestBody body);


    @PUT
    Call<ResponseBody> reqPut(@Url String url, @Body RequestBody body);

    @DELETE
    Call<ResponseBody> reqDelete(@Url String url);

    @DELETE
    Call<ResponseBody> reqDelete(@Url String url, @QueryMap Map<String, String> params);
}
