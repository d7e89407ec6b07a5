/*
 * A single Robolectric test of the video tab. Once the splash hands over to home, the pager moves
 * to page 1, the VideoFragment's rows are read as ids, and the first video is tapped to check the
 * detail player screen. The text() helper from DetailVideoActivityTest reads the detail views.
 */
package com.zennelia.news.app.activity.tabs;

import static com.zennelia.news.app.activity.details.DetailVideoActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.activity.details.DetailVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest extends AppTest {

    @Test
    public void videoTabListsVideosAndATapPlaysOne() {
        // Registers Picasso's content provider so Picasso can find its context in this Robolectric
        // run.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        MainContentActivity home = next(splash, MainContentActivity.class);
        ViewPager pager = home.findViewById(R.id.home_view_paper);
        pager.setCurrentItem(1);
        VideoFragment tab = (VideoFragment) ((ContentViewPaperAdapter) pager.getAdapter()).getItem(1);
        waitFor(() -> tab.articleAdapter.getItemCount() > 1);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < tab.articleAdapter.getItemCount(); i++) {
            // View type 0 is a video row, whose item id is the video id. Any other row is recorded
            // as 0, which is how the ad row appears as 0L.
            ids.add(tab.articleAdapter.getItemViewType(i) == 0 ? tab.articleAdapter.getItemId(i) : 0);
        }
        // Six video rows with an ad row at the configured position 3.
        assertEquals(Arrays.asList(2001L, 2002L, 2003L, 0L, 2004L, 2005L, 2006L), ids);

        // Measuring and laying out the content root at its current size gives the list real child
        // views. That way a view holder exists for position 0 before the tap.
        View root = home.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        tab.listArticleRecycle.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailVideoActivity video = next(home, DetailVideoActivity.class);
        assertEquals("Watch: the new tram line's first morning run", text(video, R.id.title_detail));
        assertEquals("cityvideo.example", text(video, R.id.channel));
        assertEquals("01:00", text(video, R.id.video_duration));
        // A position other than "00:00" shows that playback has moved on.
        waitFor(() -> !text(video, R.id.video_position).equals("00:00"));
    }
}
