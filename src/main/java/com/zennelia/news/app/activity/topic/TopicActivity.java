package com.zennelia.news.app.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.action.OnItemClickListener;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.activity.rbdomain.ReadByDomainActivity;
import com.zennelia.news.app.adapter.RecArticleAdapter;
import com.zennelia.news.app.model.Article;
import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.model.MiniArticle;
import com.zennelia.news.app.utils.Define;
import com.zennelia.news.app.utils.NewsHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles of one topic group, passed as a parcel under SEND_KEY_GROUP, under the
 * topic's name. A tap opens the article by its news id.
 */
public class TopicActivity extends AppCompatActivity implements OnItemClickListener {

    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        // The intent has to carry the group, because it is used without a check.
        GroupArticle group = getIntent().getParcelableExtra(Define.IntentKey.SEND_KEY_GROUP);

        findViewById(R.id.button_press_back).setOnClickListener(v -> onBackPressed());
        TextView title = findViewById(R.id.header_title);
        title.setText(group.getTopicName());

        List<Article> articles = new ArrayList<>();
        // Each mini article is turned into an Article so that the shared list adapter can draw it.
        for (MiniArticle miniArticle : group.getMiniArticleList()) {
            articles.add(miniArticle.toArticle());
        }
        // No ads id: the list holds the group's articles only.
        RecArticleAdapter adapter = new RecArticleAdapter(this, true, null);
        adapter.updateArticles(articles);
        RecyclerView recyclerView = findViewById(R.id.rc_list_article);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // This is set while the screen is created, before any row can be tapped and logged.
        firebaseAnalytics = NewsHelper.initFireBaseAnalytics(this);
    }

    /**
     * Opened by news id, as a topic article is opened from the home list.
     */
    @Override
    public void click(Article article) {
        Intent i = new Intent(this, DetailArticleActivity.class);
        // Only the start-from-notification flag and the id, as a string, are passed, not the
        // article itself.
        i.putExtra(Define.NotificationKey.CONFIG_START_FROM_NOTI, true);
        i.putExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID, String.valueOf(article.getId()));
        startActivity(i);
        // The open is logged after the detail screen is started.
        NewsHelper.logBehaviorOpenArticleFromTopic(firebaseAnalytics);
    }

    @Override
    public void onDomainClick(Article article) {
        Intent i = new Intent(this, ReadByDomainActivity.class);
        // This opens the list for the article's source domain.
        i.putExtra(Define.IntentKey.SEND_KEY_DOMAIN, article.getDomain());
        startActivity(i);
    }

    /**
     * Topic articles are not saved ones.
     */
    @Override
    public void removeFavorites(Article article) {
    }

    /**
     * The topic rows have no report button.
     */
    @Override
    public void report(Article article) {
    }
}
