// Stand-in for Google Play services location: these machines have no Play services; answers come from android.location.
// The settings check asks LocationManager: SUCCESS when the providers the requests need are on
// (GPS for high accuracy, else GPS or network), otherwise RESOLUTION_REQUIRED whose resolution
// opens the system's location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final SettingsApi SettingsApi = (client, request) -> {
        Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean needsGps = false;
        for (LocationRequest r : request.requests()) needsGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        boolean gps = enabled(manager, LocationManager.GPS_PROVIDER);
        boolean ok = needsGps ? gps : gps || enabled(manager, LocationManager.NETWORK_PROVIDER);
        Status status;
        if (ok) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS);
        } else {
            Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", resolution);
        }
        return new PendingResult<>(new LocationSettingsResult(status));
    };

    private LocationServices() {
    }

    private static boolean enabled(LocationManager manager, String provider) {
        try {
            return manager != null && manager.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
