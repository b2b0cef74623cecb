// Stand-in for the OneSignal push SDK 3.x: no push service reaches these machines.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    public JSONObject additionalData;
}
