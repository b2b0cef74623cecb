package com.elnedor.android;

import com.onesignal.n0;

final class EmptyNotificationListener implements n0.t {
    public static final EmptyNotificationListener INSTANCE = new EmptyNotificationListener();

    EmptyNotificationListener() {
    }

    /**
     * Both arguments are ignored, so this callback does nothing.
     */
    @Override
    public final void a(String first, String second) {
    }
}
