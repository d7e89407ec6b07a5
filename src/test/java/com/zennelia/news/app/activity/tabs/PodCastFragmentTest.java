package com.zennelia.news.app.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.MainContentActivity;
import com.zennelia.news.app.activity.SplashActivity;
import com.zennelia.news.app.adapter.PodCastArticleAdapter;
import com.zennelia.news.app.model.Article;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.IOException;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PodCastFragmentTest extends AppTest {

    private View tab;
    private MainContentActivity home;
    private PodCastArticleAdapter stories;

    private void layout() {
        // Measures and lays out the whole window again at its current size, so rows added since
        // then get laid out and their holders can be found.
        View root = tab.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    private static List<String> spoken() {
        // This fails if no TextToSpeech instance has been created yet.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private void click(int id) {
        tab.findViewById(id).performClick();
    }

    private int icon() {
        return shadowOf(((ImageView) tab.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A paragraph of the story of that list row; -1 is the last one.
     */
    private String paragraph(int row, int index) {
        JsonArray content = new JsonParser().parse(((Article) stories.get(row)).getContent()).getAsJsonArray();
        // Negative indexes count from the end: with 4 paragraphs, -1 gives index 3.
        return content.get(index < 0 ? content.size() + index : index).getAsJsonObject().get("content").getAsString();
    }

    /**
     * Waits until the player shows the story of that list row and, since spoken chunk {@code from},
     * has read the start of its first paragraph; gives the count of spoken chunks.
     */
    private int waitForReading(int row, int from) {
        Article story = (Article) stories.get(row);
        String first = paragraph(row, 0);
        waitFor(() -> story.getTitle().equals(((TextView) tab.findViewById(R.id.playingTitleView)).getText().toString())
                && spoken().subList(from, spoken().size()).stream().anyMatch(first::startsWith));
        return spoken().size();
    }

    /**
     * Starts the app and opens the audio tab once its first story is shown.
     */
    private PodCastFragment open() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        home = next(splash, MainContentActivity.class);
        ViewPager pager = home.findViewById(R.id.home_view_paper);
        // Index 5 is the audio tab.
        pager.setCurrentItem(5);
        PodCastFragment fragment = (PodCastFragment) ((ContentViewPaperAdapter) pager.getAdapter()).getItem(5);
        tab = fragment.getView();
        stories = (PodCastArticleAdapter) ((RecyclerView) tab.findViewById(R.id.recycler_view_recommend)).getAdapter();
        waitFor(() -> ((TextView) tab.findViewById(R.id.playingTitleView)).length() > 0);
        return fragment;
    }

    @Test
    public void aPageThatFailsToComeLetsTheNextScrollAskAgain() throws IOException {
        PodCastFragment fragment = open();
        layout();
        cutOff();
        NestedScrollView scroll = tab.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, 10000);
        // 8 rows are the 6 stories, an ad and the loading row.
        assertEquals(8, stories.getItemCount());
        // The loading row goes, and the ad with it, as after an error answer.
        waitFor(() -> stories.getItemCount() == 6);
        server = NewsServer.start();
        // Scrolling back up and down again asks for the page once more.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 10000);
        waitFor(() -> !fragment.loadMoreAvailable);
    }

    @Test
    public void audioTabReadsStoriesAloudAndMovesBetweenThem() throws InterruptedException {
        PodCastFragment fragment = open();
        RecyclerView list = tab.findViewById(R.id.recycler_view_recommend);
        TextView title = tab.findViewById(R.id.playingTitleView);
        // The stories are listed shuffled; row 1 (position 0) is the one that plays first.
        assertEquals(((Article) stories.get(0)).getTitle(), title.getText().toString());
        TreeSet<Long> ids = new TreeSet<>();
        for (int i = 0; i < stories.getItemCount(); i++) {
            if (stories.get(i) instanceof Article) {
                ids.add(((Article) stories.get(i)).getId());
            }
        }
        assertEquals("[3501, 3502, 3503, 3504, 3505, 3506]", ids.toString());
        // The fragment's init listener is called with SUCCESS by hand, so the reader sees the
        // engine as ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        layout();

        // Play, then pause just after a chunk: nothing more is read while paused.
        click(R.id.button_play);
        assertEquals(R.mipmap.icon_pause, icon());
        waitFor(() -> spoken().size() >= 2);
        click(R.id.button_play);
        int paused = spoken().size();
        assertEquals(R.mipmap.icon_play, icon());
        assertTrue(paragraph(0, 0).startsWith(spoken().get(0)));
        SeekBar bar = tab.findViewById(R.id.voice_seekbar);
        waitFor(() -> bar.getProgress() > 0);
        // A pause of one and a half seconds shows that nothing more is spoken while paused.
        Thread.sleep(1500);
        assertEquals(paused, spoken().size());

        // Seek to 90 % and resume: the last sentence, then after a pause the next story.
        bar.setProgress(90);
        // setProgress alone does not seek. The seek is applied when the listener's stop-tracking
        // callback runs.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        click(R.id.button_play);
        assertEquals(R.mipmap.icon_pause, icon());
        waitFor(() -> spoken().size() > paused);
        // Chunks can carry surrounding spaces, so the spoken chunk is trimmed before matching.
        assertTrue(paragraph(0, -1).endsWith(spoken().get(paused).trim()));
        int count = waitForReading(1, paused);
        click(R.id.button_next);
        count = waitForReading(2, count);
        click(R.id.button_previous);
        count = waitForReading(1, count);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        count = waitForReading(3, count);
        layout();
        assertEquals(home.getColor(R.color.colorTextLevel_02),
                ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title)).getCurrentTextColor());

        // The end of the list loads page 2 (a loading row until it lands); it is empty: paging ends.
        NestedScrollView scroll = tab.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, 10000);
        // 8 rows are the 6 stories, an ad and the loading row for page 2.
        assertEquals(8, stories.getItemCount());
        waitFor(() -> stories.getItemCount() == 7);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 10000);
        // Still 7 rows: the empty page turned paging off, so no loading row is added again.
        assertEquals(7, stories.getItemCount());
        // Next and previous still move from the playing row (3) through every row, past the ad at 4.
        click(R.id.button_next);
        count = waitForReading(5, count);
        click(R.id.button_previous);
        waitForReading(3, count);
        // Leaving the tab stops the reader's thread.
        home.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
    }
}
