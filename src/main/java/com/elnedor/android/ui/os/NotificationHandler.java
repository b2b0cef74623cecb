package com.elnedor.android.ui.os;

import android.content.Context;
import android.content.Intent;

import com.elnedor.android.App;
import com.elnedor.android.data.AppState;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

/**
 * Opened push notification about a listing: its id and cover go where the map screen reads them
 * (AppState.notificationPropertyId and AppState.notificationCover), and the app is brought up,
 * so the map screen opens the listing's detail.
 */
public final class NotificationHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        if (data == null || !data.has("propertyID")) {
            return;
        }
        AppState.setNotificationPropertyId(data.optString("propertyID"));
        AppState.setNotificationCover(data.optString("cover"));
        Context context = App.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
