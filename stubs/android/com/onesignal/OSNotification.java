// Stand-in for the OneSignal push SDK 3.x: no push service reaches these machines.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
    public boolean isAppInFocus;
    public boolean shown;
}
