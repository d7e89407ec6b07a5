/*
 * Checks how a topic group on the first tab leads to articles. The group row's image slider opens
 * an article detail by news id, and its read-more link opens the topic screen, whose list opens
 * another article the same way. The test reuses the list helpers of ArticleFragmentTest and waits
 * for data that arrives later, such as the detail's domain.
 */
package com.zennelia.news.app.activity.topic;

import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.openHome;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.row;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.rows;
import static com.zennelia.news.app.activity.tabs.ArticleFragmentTest.tab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.details.DetailArticleActivity;
import com.zennelia.news.app.utils.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest extends AppTest {

    @Test
    public void sliderAndTopicScreenOpenArticlesByNewsId() {
        MainContentActivity home = openHome(() -> { });
        // rcTopNews is the first tab's list, and more than one row means page 1 has arrived.
        RecyclerView top = tab(home, 0).getView().findViewById(R.id.rcTopNews);
        waitFor(() -> top.getAdapter().getItemCount() > 1);

        // "City transit upgrades" has six articles; its slider shows the first five.
        View group = row(top, 5);
        // The slider view wraps a ViewPager as its first child, and that pager's adapter count is
        // the number of slides.
        ViewPager slider = (ViewPager) ((ViewGroup) group.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(5, slider.getAdapter().getCount());
        View first = slider.getChildAt(0);
        assertEquals("New tram line opens to passengers on the south side",
                ((TextView) first.findViewById(R.id.tv_auto_image_slider)).getText().toString());
        first.performClick();
        DetailArticleActivity detail = next(home, DetailArticleActivity.class);
        // From the slider, the id arrives as a string extra under the notification key. This is
        // unlike the list tap in ArticleFragmentTest, which passes a long under SEND_KEY_ID.
        assertEquals("1002", detail.getIntent().getStringExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID));
        TextView domain = detail.findViewById(R.id.domain);
        // The domain is filled in after the screen opens, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> domain.getText().toString().equals("coastpost.example"));

        group.findViewById(R.id.read_more).performClick();
        TopicActivity topic = next(home, TopicActivity.class);
        assertEquals("City transit upgrades", ((TextView) topic.findViewById(R.id.header_title)).getText().toString());
        RecyclerView list = topic.findViewById(R.id.rc_list_article);
        // The topic screen lists all six of the group's articles in order, including 1203 and
        // 1104, which are not on page 1 of this tab.
        assertEquals(Arrays.asList("1002", "1007", "1015", "1022", "1203", "1104"), rows(list.getAdapter()));
        row(list, 4).performClick();
        detail = next(topic, DetailArticleActivity.class);
        assertEquals("1203", detail.getIntent().getStringExtra(Define.NotificationKey.CONFIG_NOTI_NEWS_ID));
    }
}
