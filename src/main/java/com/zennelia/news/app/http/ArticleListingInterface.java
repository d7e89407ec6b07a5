/*
 * Retrofit GET to the relative path given by the argument; it asks for JSON and returns the
 * unparsed body.
 */
package com.zennelia.news.app.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ArticleListingInterface {
  @Headers("Accept: application/json")
  @GET("{article_page}")
  Call<ResponseBody> getAppConfig(@Path("article_page") String page);
}
