package com.zennelia.news.app.activity.action;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches an activity passes in (from dispatchTouchEvent) into swipes and double taps
 * for its listener. A swipe is a fling that travels at least SWIPE_MIN_DISTANCE pixels, mostly
 * along one axis.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    static final int SWIPE_MIN_DISTANCE = 100;
    static final int SWIPE_MIN_VELOCITY = 100;

    private GestureDetector detector;
    private SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    /**
     * The activity has to pass every touch here, or the detector never sees a fling or a double
     * tap.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The first event can be missing when the gesture began before the detector saw it.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // The larger displacement decides the axis, and a tie counts as horizontal.
        if (Math.abs(dy) > Math.abs(dx)) {
            // Both the distance and the speed on that axis must reach 100. For example, dy 150 at
            // velocityY 80 is not a swipe.
            if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            // Screen y grows downwards, so a finger moving up gives a negative dy.
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
        } else {
            if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
                return false;
            }
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The listener is told, and the tap is always reported as consumed.
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
