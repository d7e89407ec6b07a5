/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.Timeline): the old ExoPlayer API the app
 * is written against is served nowhere. Kept for the player listener's signature.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
