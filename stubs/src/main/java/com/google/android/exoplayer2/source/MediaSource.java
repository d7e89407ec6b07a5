/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.MediaSource): the old ExoPlayer
 * API the app is written against is served nowhere. The media a player is prepared with; the
 * stand-in player reads none.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
