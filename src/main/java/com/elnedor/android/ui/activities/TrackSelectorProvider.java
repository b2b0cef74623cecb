package com.elnedor.android.ui.activities;

import d.b.a.a.q0.k;

import f.x.c.a;
import f.x.d.j;

/**
 * Returns a new selector per call; trackSelectorLazy keeps the single instance.
 */
final class TrackSelectorProvider extends j<k> implements a<k> {
    public static final TrackSelectorProvider INSTANCE = new TrackSelectorProvider();

    TrackSelectorProvider() {
        super(0);
    }

    @Override
    public final k invoke() {
        return new k();
    }
}
