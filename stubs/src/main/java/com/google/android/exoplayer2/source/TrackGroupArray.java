/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source.TrackGroupArray): the old
 * ExoPlayer API the app is written against is served nowhere. Kept for the player listener's
 * signature.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
