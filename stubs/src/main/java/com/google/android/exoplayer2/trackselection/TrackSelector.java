/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection.TrackSelector): the old
 * ExoPlayer API the app is written against is served nowhere. The stand-in player has no tracks to
 * select.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
