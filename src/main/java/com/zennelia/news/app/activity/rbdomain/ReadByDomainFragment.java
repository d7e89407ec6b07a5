/*
 * Narrows ArticleFragment to one domain: getURL builds each page address from the domain's hash
 * code and the inherited currentPage. Opening an article starts the detail screen and records the
 * article's id in ArticleContentCacher. The domain comes from the arguments set by
 * ReadByDomainActivity.
 */
package com.zennelia.news.app.activity.rbdomain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.activity.tabs.ArticleFragment;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

public class ReadByDomainFragment extends ArticleFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    protected String domain;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes arguments were set; getArguments() returning null would throw here. getURL reads
        // this field afterwards.
        domain = getArguments().getString(Define.IntentKey.SEND_KEY_DOMAIN);
    }

    @Override
    public String getURL() {
        // A null domain makes hashCode throw NullPointerException, which is caught here, as is any
        // exception from formatGroupDomainPage; the method then returns the literal "empty"
        // instead of an address.
        try {
            return NewsHelper.formatGroupDomainPage(domain.hashCode(), currentPage);
        } catch (Exception e) {
            return "empty";
        }
    }

    @Override
    public void click(Article article) {
        Intent intent = new Intent(getActivity(), DetailArticleActivity.class);
        intent.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        intent.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        // The video id extra is always an empty string in this list.
        intent.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
        intent.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        intent.putExtra(Define.IntentKey.SEND_KEY_TITLE, article.getTitle());
        intent.putExtra(Define.IntentKey.SEND_KEY_THUMBNAIL, article.getThumbnail());
        intent.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        intent.putExtra(Define.IntentKey.SEND_KEY_PUBLIC_TIME, article.getDateTime());
        intent.putExtra(Define.IntentKey.SEND_KEY_CONTENT, article.getContent());
        startActivity(intent);
        // The article id is recorded only after the detail screen has been started, and then the
        // whole adapter is redrawn.
        ArticleContentCacher.addArticle(article.getId());
        articleAdapter.notifyDataSetChanged();
    }
}
