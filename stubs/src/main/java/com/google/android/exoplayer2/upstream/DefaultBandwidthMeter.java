/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): the old
 * ExoPlayer API the app is written against is served nowhere. The stand-in player loads nothing,
 * so nothing is measured.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
