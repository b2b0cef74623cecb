/*
 * Receives the two OneSignal ids passed to App's idsAvailable call and discards them through one
 * shared instance.
 */
package com.elnedor.android;

import com.onesignal.OneSignal;

final class EmptyNotificationListener implements OneSignal.IdsAvailableHandler {
    public static final EmptyNotificationListener INSTANCE = new EmptyNotificationListener();

    EmptyNotificationListener() {
    }

    @Override
    public final void idsAvailable(String first, String second) {
    }
}
