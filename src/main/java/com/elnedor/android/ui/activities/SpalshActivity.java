/*
 * Splash screen that loads startup data into AppState and then opens the map screen. Each onStart
 * reads the admin flag and sends the listing-types and sort-options requests without either
 * waiting on the other. Only a successful listing-types reply starts the map-settings request, and
 * only a successful map-settings reply posts navigateRunnable. The sort options never hold up
 * navigation. onPause removes a pending navigation from the shared handler.
 */
package com.elnedor.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.elnedor.android.App;
import com.elnedor.android.R;
import com.elnedor.android.data.AppHelper;
import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.elnedor.android.data.LocaleHelper;
import com.elnedor.android.data.WebService;
import com.elnedor.android.model.Option;

import com.koushikdutta.async.future.FutureCallback;

import kotlin.collections.ArraysKt;

import java.util.Collection;

import org.json.JSONObject;

public final class SpalshActivity extends BaseActivity {
    /**
     * Created with the constructing thread's looper, so the navigation runnable posted here runs
     * on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Static bridge through which the listing-types callback starts the map-settings request once
     * the types are stored.
     */
    public static final void access$startMapConfigFetch(SpalshActivity SpalshActivity) {
        SpalshActivity.fetchMapSettings();
    }

    private final void fetchMapSettings() {
        WebService webService = WebService.INSTANCE;
        webService.getWithLang(new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception exception, String response) {
                if (exception == null && response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            AppState.Companion companion = AppState.Companion;
                            // The coordinates and zoom arrive as strings. A value that is not
                            // numeric throws NumberFormatException, which the catch below turns
                            // into the error alert before navigation is scheduled.
                            companion.setLatitude(Double.parseDouble(jsonObject.getJSONObject("data").getString("latitude")));
                            companion.setLongitude(Double.parseDouble(jsonObject.getJSONObject("data").getString("longitude")));
                            companion.setStartZoom(Float.parseFloat(jsonObject.getJSONObject("data").getString("zoom")));
                            // Scheduled only after latitude, longitude and zoom are all set, so
                            // the map screen never opens without them, and only while the splash
                            // is on screen: after onStop the next onStart runs the chain again.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                                // postDelayed takes milliseconds, so the map screen opens 1.6
                                // seconds after the settings arrive.
                                SpalshActivity.this.getHandler().postDelayed(SpalshActivity.this.getNavigateRunnable(), 1600L);
                            }
                            return;
                        }
                        // The success flag is missing or false. The return stops the shared alert
                        // below from showing a second time.
                        AppHelper.helper.showAlert(SpalshActivity.this,
                                SpalshActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                        return;
                    } catch (Exception ignored) {
                    }
                }
                // Reached on a request error, a null body, or a JSON or number parse failure,
                // which all share one alert.
                AppHelper.helper.showAlert(SpalshActivity.this,
                        SpalshActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
            }
        },
                webService.getMapSettingsEndpoint());
    }

    private final void fetchSortOptions() {
        WebService webService = WebService.INSTANCE;
        webService.getWithLang(SortOptionsCallback.INSTANCE, webService.getSortOptionsEndpoint());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        LocaleHelper.INSTANCE.setLocale(this, AppHelper.helper.getLanguage().name());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a navigation that is still waiting. Removing a runnable that is not queued has
        // no effect.
        this.handler.removeCallbacks(this.navigateRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // parseBoolean yields true only for "true" in any letter case, so a missing preference
        // (null) or any other stored text makes the user a non-admin.
        AppState.Companion.setAdmin(Boolean.parseBoolean(App.Companion.getApp().getPreference(Constants.Companion.getIsAdminKey())));
        loadListingTypes();
        fetchSortOptions();
    }

    public final Handler getHandler() {
        return this.handler;
    }

    // Opens the map screen as a new task, clearing the splash from the back stack.
    private Runnable navigateRunnable = new Runnable() {
        @Override
        public final void run() {
            Intent intent = new Intent(SpalshActivity.this, PropertiesMapsActivity.class);
            intent.addFlags(268468224);
            SpalshActivity.this.startActivity(intent);
            // Called straight after startActivity, so these fade animations take the place of the
            // default transition.
            SpalshActivity.this.overridePendingTransition(R.anim.fedin_in, R.anim.fedin_out);
        }
    };

    public final Runnable getNavigateRunnable() {
        return this.navigateRunnable;
    }

    public final void loadListingTypes() {
        WebService webService = WebService.INSTANCE;
        webService.getWithLang(new FutureCallback<String>() {
            @Override
            public final void onCompleted(Exception exception, String response) {
                try {
                    // Logs the raw body, which is "null" when the request failed.
                    Log.d("loadListingType", " " + response);
                    if (exception == null && response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                            Object fromJson = new com.google.gson.Gson()
                                    .fromJson(jsonObject.getJSONObject("data").getJSONArray("types").toString(), Option[].class);
                            Collection propertyTypes = ArraysKt.toList((Object[]) fromJson);
                            AppState.Companion companion = AppState.Companion;
                            companion.getResults().clear();
                            companion.getResults().addAll(propertyTypes);
                            // The id is set to "-1" only when at least one type arrived. An empty
                            // list leaves the previous id in place.
                            if (!propertyTypes.isEmpty()) {
                                companion.setListingTypeId("-1");
                            }
                            SpalshActivity.access$startMapConfigFetch(SpalshActivity.this);
                            return;
                        }
                    }
                    // Reached on a request error, a null body, or a false or missing success flag.
                    // A JSON parse error skips this alert and is thrown on by the catch below.
                    AppHelper.helper.showAlert(SpalshActivity.this,
                            SpalshActivity.this.getResources().getString(R.string.ERROR_OCCURRED_TRY_AGAIN));
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // Rethrows any throwable, checked or not, without wrapping it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        },
                webService.getListingTypesEndpoint());
    }
}
