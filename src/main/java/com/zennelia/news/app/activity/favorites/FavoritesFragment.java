/*
 * Lists the articles saved as favorites, with a message in place of the list when there are none.
 * onResume rebuilds the list from FavoritesArticleDao each time, so changes made on a detail
 * screen show up on return. Tapping an article opens DetailArticleActivity with the article's
 * fields as extras. Removing one deletes it from storage and from the adapter, then switches
 * between the list and the empty message. Domain taps and reports do nothing here.
 */
package com.zennelia.news.app.activity.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.adapter.ArticleAdapter;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.db.FavoritesArticleDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.FavoritesArticle;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment implements OnItemClickListener {

    protected RecyclerView recyclerView;
    private LinearLayout messages;

    private ArticleAdapter articleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorites, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.rc_list_article);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(true);
        AppConfig appConfig = AppConfigDao.load();
        String ad_mob_id = appConfig.getAdsAppId();
        String fb_app_id = appConfig.getAdsAppId();
        String adsPosition = appConfig.getAdsPosition();
        // This fragment is the adapter's click target, and the ads position string is converted by
        // NewsHelper.reformatPosition before the adapter gets it.
        articleAdapter = new ArticleAdapter(this, fb_app_id, ad_mob_id, NewsHelper.reformatPosition(adsPosition));
        articleAdapter.setFavoritesActivity(true);
        recyclerView.setAdapter(articleAdapter);

        messages = view.findViewById(R.id.messages_list_empty);

        ImageView imageView = view.findViewById(R.id.button_press_back);
        // The back arrow in the header gives the host activity a back press.
        imageView.setOnClickListener(v -> getActivity().onBackPressed());
        TextView title = view.findViewById(R.id.header_title);
        title.setText(getResources().getText(R.string.setting_label_favorites));
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<FavoritesArticle> favoritesArticles = FavoritesArticleDao.load();
        // An empty store keeps whatever the adapter last held and shows only the empty message.
        if (favoritesArticles.size() > 0) {
            List<Article> articles = new ArrayList<>();
            // Walks the stored list backwards, so if the DAO returns A, B, C the screen shows C,
            // B, A.
            for (int i = favoritesArticles.size() - 1; i >= 0; i--) {
                articles.add(Article.from(favoritesArticles.get(i)));
            }
            // The adapter is cleared first so that repeated resumes replace the list instead of
            // adding to it.
            articleAdapter.cleanData();
            articleAdapter.updateArticles(articles);
            articleAdapter.notifyDataSetChanged();
            messages.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            messages.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void click(Article article) {
        // Every field the detail screen reads is passed under its Define.IntentKey key, taken
        // straight from the Article.
        Intent intent = new Intent(getActivity(), DetailArticleActivity.class);
        intent.putExtra(Define.IntentKey.SEND_KEY_URL, article.getUrl());
        intent.putExtra(Define.IntentKey.SEND_KEY_CAT_ID, article.getCatId());
        intent.putExtra(Define.IntentKey.SEND_KEY_ID, article.getId());
        intent.putExtra(Define.IntentKey.SEND_KEY_TITLE, article.getTitle());
        intent.putExtra(Define.IntentKey.SEND_KEY_THUMBNAIL, article.getThumbnail());
        intent.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        intent.putExtra(Define.IntentKey.SEND_KEY_PUBLIC_TIME, article.getDateTime());
        intent.putExtra(Define.IntentKey.SEND_KEY_CONTENT, article.getContent());
        startActivity(intent);
    }

    /**
     * Left empty: tapping a domain does nothing in the favorites list.
     */
    @Override
    public void onDomainClick(Article article) {
    }

    @Override
    public void report(Article article) {

    }

    @Override
    public void removeFavorites(Article article) {
        // Deleted from storage first, then from the adapter, and the whole list is redrawn.
        FavoritesArticleDao.remove(article.getId());
        articleAdapter.remove(article);
        articleAdapter.notifyDataSetChanged();
        // Shows the empty message once the last favorite is removed, otherwise keeps the list
        // visible.
        if (articleAdapter.isEmpty()) {
            messages.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            messages.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
