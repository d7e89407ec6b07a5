/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.SimpleExoPlayer): the old ExoPlayer API
 * the app is written against is served nowhere, and decoding and showing video needs a device.
 * This player plays nothing but keeps the state and clock of one: prepare and seekTo report
 * STATE_BUFFERING, then STATE_READY, to the listeners (posted on the main looper); the media has
 * no length to read, so every source lasts DURATION_MS. While ready and set to play, the position
 * advances with SystemClock.uptimeMillis(), and STATE_ENDED is reported when it reaches the end.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    /**
     * The length of every prepared source, in milliseconds.
     */
    public static final long DURATION_MS = 60_000;
    /**
     * ExoPlayer's C.TIME_UNSET: the duration before a source is prepared.
     */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * Reports always go to the main looper; ExoPlayer uses the creating thread's looper when it
     * has one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endReached = this::end;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long duration = TIME_UNSET;
    /**
     * Position at clockStart; the clock runs from there while playing.
     */
    private long position;
    private long clockStart;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        duration = DURATION_MS;
        position = 0;
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            position = getCurrentPosition();
            clockStart = SystemClock.uptimeMillis();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (!isPlaying()) {
            return position;
        }
        return Math.min(duration, position + SystemClock.uptimeMillis() - clockStart);
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(positionMs, duration));
        clockStart = SystemClock.uptimeMillis();
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    /**
     * Back to idle; reports that are still queued are dropped.
     */
    public void stop() {
        position = getCurrentPosition();
        // Listeners hear nothing here, while ExoPlayer reports the change to idle.
        playbackState = STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /**
     * Changes the state at once and reports it to the listeners from the main looper.
     */
    private void setState(int state) {
        position = getCurrentPosition();
        clockStart = SystemClock.uptimeMillis();
        playbackState = state;
        scheduleEnd();
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endReached);
        if (isPlaying()) {
            handler.postDelayed(endReached, duration - getCurrentPosition());
        }
    }

    private void end() {
        if (isPlaying() && getCurrentPosition() >= duration) {
            setState(STATE_ENDED);
        }
    }
}
