/*
 * Video tab built on ArticleFragment: it supplies a VideoAdapter and a fixed category, and opens
 * the video detail screen when a row is clicked.
 */
package com.zennelia.news.app.activity.tabs;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.details.DetailVideoActivity;
import com.zennelia.news.app.adapter.ArticleAdapter;
import com.zennelia.news.app.adapter.VideoAdapter;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

public class VideoFragment extends ArticleFragment implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    @Override
    protected ArticleAdapter initArticleAdapter(String adsId, String fbAdsId, String bannerPosition) {
        // The banner position is reformatted by NewsHelper before the adapter receives it.
        return new VideoAdapter(this, adsId, fbAdsId, NewsHelper.reformatPosition(bannerPosition));
    }

    @Override
    public void click(Article article) {
        // All article fields the detail screen shows are passed as extras, so it can render
        // without reloading the article.
        Intent videoIntent = new Intent(getActivity(), DetailVideoActivity.class);
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        // The video id is always sent empty here; the URL and article id travel in the other
        // extras.
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_VIDEO_ID, "");
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_TITLE, article.getTitle());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_THUMBNAIL, article.getThumbnail());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_PUBLIC_TIME, article.getDateTime());
        videoIntent.putExtra(Define.IntentKey.SEND_KEY_CONTENT, article.getContent());
        startActivity(videoIntent);
        // The id is recorded in ArticleContentCacher after launching, and the whole list is
        // redrawn so rows drawn from that cache can update.
        ArticleContentCacher.addArticle(article.getId());
        articleAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getCatId() {
        // Fixed category for this tab, returned to ArticleFragment in place of a configured one.
        return 100;
    }

}
