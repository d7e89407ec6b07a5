/*
 * Two reading callbacks, one given a GroupArticle to read and the other a MiniArticle.
 */
package com.zennelia.news.app.activity.action;

import com.zennelia.news.app.model.GroupArticle;
import com.zennelia.news.app.model.MiniArticle;

public interface OnTopicActionListener {
    void readTopic(GroupArticle groupArticle);
    void readArticle(MiniArticle miniArticle);
}
