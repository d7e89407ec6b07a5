/*
 * Retrofit endpoint that POSTs an ArticleReport body to the relative path report and reads the
 * reply as an AddDomainResponse.
 */
package com.zennelia.news.app.http;

import com.zennelia.news.app.model.AddDomainResponse;
import com.zennelia.news.app.model.ArticleReport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIPostReportArticleInterface {
  @POST("report")
  Call<AddDomainResponse> pushDomain(@Body ArticleReport data);
}
