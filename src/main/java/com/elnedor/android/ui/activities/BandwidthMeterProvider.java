package com.elnedor.android.ui.activities;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Returns a new bandwidth meter per call; bandwidthMeterLazy keeps the single instance.
 */
final class BandwidthMeterProvider extends Lambda<DefaultBandwidthMeter> implements Function0<DefaultBandwidthMeter> {
    public static final BandwidthMeterProvider INSTANCE = new BandwidthMeterProvider();

    BandwidthMeterProvider() {
        super(0);
    }

    @Override
    public final DefaultBandwidthMeter invoke() {
        return new DefaultBandwidthMeter();
    }
}
