/*
 * Four per-article callbacks, each given the Article acted on; DetailArticleActivity implements
 * all four.
 */
package com.zennelia.news.app.activity.action;

import com.zennelia.news.app.model.Article;

public interface OnItemClickListener {

    void click(Article item);
    void onDomainClick(Article item);
    void removeFavorites(Article item);
    void report(Article item);

}
