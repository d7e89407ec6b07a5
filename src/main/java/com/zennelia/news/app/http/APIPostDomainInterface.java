/*
 * Retrofit endpoint that POSTs an AddDomainRequest as the request body to the relative path domain
 * and returns an AddDomainResponse.
 */
package com.zennelia.news.app.http;

import com.zennelia.news.app.model.AddDomainRequest;
import com.zennelia.news.app.model.AddDomainResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIPostDomainInterface {
  @POST("domain")
  Call<AddDomainResponse> pushDomain(@Body AddDomainRequest data);
}
