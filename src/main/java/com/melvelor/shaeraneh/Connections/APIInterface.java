/*
 * Retrofit service with two GET calls that take their full URL on each call and return the raw
 * body; the second also sends the given headers and a package query.
 */
package com.melvelor.shaeraneh.Connections;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);

    @GET
    Call<ResponseBody> getAdInfo(@Url String fileUrl, @HeaderMap Map<String, String> headers, @Query("package") String packageName);
}
