// Stand-in for the OneSignal push SDK 3.x: no push service reaches these machines.
// Nothing registers with a server: idsAvailable answers with a local id and no push token, and
// handleNotificationOpen (not in the real API) stands for the service delivering an opened
// notification to the registered handler.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static class Builder {
        private NotificationOpenedHandler openedHandler;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        Builder() {
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public void init() {
            OneSignal.openedHandler = openedHandler;
            OneSignal.displayOption = displayOption;
            List<OSNotificationOpenResult> waiting = new ArrayList<>(pendingOpens);
            pendingOpens.clear();
            if (openedHandler != null) for (OSNotificationOpenResult r : waiting) openedHandler.notificationOpened(r);
        }
    }

    private static final String USER_ID = UUID.randomUUID().toString();
    private static final List<OSNotificationOpenResult> pendingOpens = new ArrayList<>();
    private static NotificationOpenedHandler openedHandler;
    private static OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void idsAvailable(final IdsAvailableHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(USER_ID, null));
    }

    /**
     * Stand-in helper: an opened notification with this title and additional data reaches the
     * handler given to setNotificationOpenedHandler (kept until init() if none is registered yet).
     */
    public static void handleNotificationOpen(Context context, JSONObject additionalData, String title) {
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.notificationID = UUID.randomUUID().toString();
        payload.title = title;
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        notification.shown = true;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        if (openedHandler != null) openedHandler.notificationOpened(result); else pendingOpens.add(result);
    }
}
