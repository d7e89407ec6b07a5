/*
 * Drives DetailVideoActivity under Robolectric the way a user would. play() stores an AppConfig
 * and launches the screen with the extras for one video, then touch(), drag() and idle() stand in
 * for swipes, seekbar drags and time passing on the main looper. The tests check three things:
 * upward swipes step through the recommended videos with one ad shown along the way, a video whose
 * list never arrives stays on screen after it ends, and the play, pause, seek, share and open
 * controls act on the current video. The server inherited from AppTest supplies the recommendation
 * list and can be made to fail.
 */
package com.zennelia.news.app.activity.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennelia.news.app.AppTest;
import com.zennelia.news.app.R;
import com.zennelia.news.app.db.AppConfigDao;
import com.zennelia.news.app.model.AppConfig;
import com.zennelia.news.app.utils.ArticleContentCacher;
import com.zennelia.news.app.utils.Define;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest extends AppTest {

    /**
     * Opens video {@code id} with the extras VideoFragment sends and, if listed, waits for the recommendations.
     */
    private static DetailVideoActivity play(long id, boolean listed) {
        // The config is stored before the activity is built, so the screen starts with this base
        // URL and native ad id. The base URL comes from resources.
        AppConfig config = new AppConfig();
        config.setBaseUrl(RuntimeEnvironment.getApplication().getString(R.string.base_url));
        config.setAdsIdOnVoice("native-ca-app-pub-3940256099942544/2247696110");
        AppConfigDao.update(config);
        // The content extra is a JSON array holding one VIDEO block whose content is the mp4 URL.
        // Because the id appears in the title, the page URL and the stream URL, a test can tell
        // which video is showing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class)
                .putExtra(Define.IntentKey.SEND_KEY_ID, id).putExtra(Define.IntentKey.SEND_KEY_TITLE, "Video " + id)
                .putExtra(Define.IntentKey.SEND_KEY_URL, "https://cityvideo.example/" + id)
                .putExtra(Define.IntentKey.SEND_KEY_CONTENT, "[{\"type\":\"VIDEO\",\"content\":\"http://news.api.example/video/" + id + ".mp4\"}]");
        // setup() runs create, start and resume before returning the activity.
        DetailVideoActivity video = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        // When listed is true, this waits until the recommendation page is cached under
        // content-100-page-1. When listed is false, the condition holds at once, so a test whose
        // server fails does not wait on a list that never comes.
        waitFor(() -> !listed || ArticleContentCacher.load("content-100-page-1") != null);
        return video;
    }

    /**
     * Fakes one vertical gesture at x 300: a down, a move at the midpoint, then an up 50 ms after
     * the down. Swiping from 900 to 300 moves up by 600 pixels, while equal y0 and y1 make a tap,
     * which the tests use before pressing play or pause.
     */
    private static void touch(Activity activity, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 300, (y0 + y1) / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, y1, 0));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, so
        // playback progress and delayed UI updates happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Wraps setProgress in the listener's start and stop tracking callbacks, as a finger drag
     * would; setProgress alone reports fromUser as false. The 1500 ms idle lets the seek settle.
     */
    private static void drag(SeekBar bar, int progress) {
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(1500);
    }

    @Test
    public void swipesPlayTheFollowingVideosInServerOrderWithAnAdEveryFourth() {
        DetailVideoActivity video = play(2003, true);
        List<String> shown = new ArrayList<>();
        // Six swipes are made. An ad appears once, after the third, and closing it reveals the
        // fourth video, so shown ends with seven entries.
        for (int i = 0; i < 6; i++) {
            touch(video, 900, 300);
            if (i == 0) { // the next video buffers, then shows its duration
                assertEquals(View.VISIBLE, video.findViewById(R.id.loading_bar).getVisibility());
                assertEquals("00:00", text(video, R.id.video_duration));
            }
            // The 500 ms idle lets the next video load. Any visible ad is closed before the video
            // underneath is checked.
            idle(500);
            if (video.findViewById(R.id.ads_layout).getVisibility() == View.VISIBLE) {
                shown.add("ad");
                video.findViewById(R.id.btnClose).performClick();
                idle(500);
            }
            assertEquals(View.GONE, video.findViewById(R.id.loading_bar).getVisibility());
            // Every served video lasts one minute, so 01:00 after buffering shows that the
            // duration has been read.
            assertEquals("01:00", text(video, R.id.video_duration));
            shown.add(text(video, R.id.title_detail));
        }
        // 2003 is left out of the list, so after 2006 comes 2001.
        assertEquals(Arrays.asList("Watch: robotics team tests its sorting robot",
                "Watch: sunrise over the riverside park site", "Watch: how the night market gets set up", "ad",
                "Watch: the new tram line's first morning run", "Watch: divers clear litter from the harbor floor",
                "Watch: robotics team tests its sorting robot"), shown);
    }

    @Test
    public void aVideoThatEndsBeforeTheListHasComeStaysShown() {
        // With the server failing, no list arrives, so play is called with listed false. The 61 s
        // idle then runs past the end of the one-minute video, and the title taken from the intent
        // must remain.
        server.setFailing(true);
        DetailVideoActivity video = play(2001, false);
        idle(61000);
        assertEquals("Video 2001", text(video, R.id.title_detail));
    }

    @Test
    public void controlsToggleSeekWithinTheDurationAndShareOrOpenTheVideo() {
        DetailVideoActivity video = play(2001, true);
        SeekBar bar = video.findViewById(R.id.video_seekbar);
        assertEquals("01:00", text(video, R.id.video_duration));
        // A max of 600 over 01:00 gives ten steps per second, so progress 300 is 00:30 and
        // progress 125 is 12.5 s.
        assertEquals(600, bar.getMax());
        touch(video, 300, 300);
        video.findViewById(R.id.video_pause).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_play).getVisibility());
        // The seek happens while paused: 300 of 600 is half the minute, which shows as 00:30.
        drag(bar, 300);
        assertEquals("00:30", text(video, R.id.video_position));
        // Dragging to the max puts the position at the full duration, 01:00.
        drag(bar, bar.getMax());
        assertEquals("01:00", text(video, R.id.video_position));
        drag(bar, 125);
        touch(video, 300, 300);
        video.findViewById(R.id.video_play).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_pause).getVisibility());
        idle(2000);
        // Progress 125 is 12.5 s, and two seconds of playback bring it to 14.5 s, which shows as
        // 00:14.
        assertEquals("00:14", text(video, R.id.video_position));

        // Share sends the title as the subject and the page URL as the text. Redirect then opens
        // the same page URL as the intent's data.
        video.findViewById(R.id.button_share).performClick();
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Video 2001", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://cityvideo.example/2001", share.getStringExtra(Intent.EXTRA_TEXT));
        video.findViewById(R.id.button_redirect).performClick();
        assertEquals("https://cityvideo.example/2001", shadowOf(video).getNextStartedActivity().getDataString());
    }
}
