package com.elnedor.android.ui.activities;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns a new selector per call; trackSelectorLazy keeps the single instance.
 */
final class TrackSelectorProvider extends Lambda<DefaultBandwidthMeter> implements Function0<DefaultBandwidthMeter> {
    public static final TrackSelectorProvider INSTANCE = new TrackSelectorProvider();

    TrackSelectorProvider() {
        super(0);
    }

    @Override
    public final DefaultBandwidthMeter invoke() {
        return new DefaultBandwidthMeter();
    }
}
