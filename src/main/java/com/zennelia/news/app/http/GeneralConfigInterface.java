/*
 * Retrofit GET of the relative path passed as param; it requests JSON and hands back the raw
 * response body.
 */
package com.zennelia.news.app.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface GeneralConfigInterface {
  @Headers("Accept: application/json")
  @GET("{param}")
  Call<ResponseBody> getAppConfig(@Path("param") String param);
}
