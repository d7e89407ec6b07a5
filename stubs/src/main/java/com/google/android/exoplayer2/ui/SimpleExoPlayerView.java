/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui.SimpleExoPlayerView): the old
 * ExoPlayer API the app is written against is served nowhere, and showing video needs a device. An
 * empty frame for layouts that holds the player it shows.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }
}
