/*
 * Feeds touch streams to a SimpleGestureFilter attached to an empty activity and records, in
 * order, the swipe directions its listener reports. Each fling sends a down, five evenly spaced
 * moves and an up over 50 ms. Speed and distance therefore vary only with dx and dy.
 */
package com.zennelia.news.app.activity.action;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleGestureFilterTest {

    /**
     * Collects the reported directions in order; double taps are ignored.
     */
    private final List<Integer> swipes = new ArrayList<>();
    private final SimpleGestureFilter filter = new SimpleGestureFilter(Robolectric.setupActivity(Activity.class),
            new SimpleGestureFilter.SimpleGestureListener() {
                @Override
                public void onSwipe(int direction) {
                    swipes.add(direction);
                }

                @Override
                public void onDoubleTap() {
                }
            });

    /**
     * A finger going down at (300, 500) and lifted dx, dy away 50 ms later.
     */
    private void fling(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        filter.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        for (int i = 1; i <= 5; i++) {
            // Each move covers a fifth of the way every 10 ms. For example, dx 300 gives x = 360,
            // 420, 480, 540, 600.
            filter.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 300 + dx * i / 5, 500 + dy * i / 5, 0));
        }
        filter.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 500 + dy, 0));
    }

    @Test
    public void flingsGiveTheirDirectionAlongTheLongerAxisAndShortOnesNone() {
        fling(0, -300);
        fling(0, 300);
        fling(-300, 0);
        fling(300, 0);
        // This fling goes 120 right and 250 up; the vertical travel is longer, so it counts as up.
        fling(120, -250);
        // Moves of 60 px on one axis report nothing, so the seven flings yield five directions.
        fling(0, -60);
        fling(60, 0);
        // Up is 1, the direction DetailVideoActivity takes for the next video.
        assertEquals(Arrays.asList(1, SimpleGestureFilter.SWIPE_DOWN, SimpleGestureFilter.SWIPE_LEFT,
                SimpleGestureFilter.SWIPE_RIGHT, 1), swipes);
    }
}
