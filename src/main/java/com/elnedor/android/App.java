/*
 * Keeps app-wide state in static fields: onCreate, run by the framework, caches the application
 * context and resources, opens the private "data_preferences" file with one shared editor,
 * restores saved user fields into AppState and then starts OneSignal. Companion.getApp() returns a
 * separate App that AppHolder builds through the Lazy and AppInitializer, not the framework's
 * object. Its preference and context methods still work because they read only static fields. They
 * throw on a null check until onCreate has run.
 */
package com.elnedor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.appcompat.widget.Toolbar;

import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.onesignal.OneSignal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class App extends androidx.multidex.MultiDexApplication
{
    public static Context appContext;
    public static Resources appResources;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    /**
     * Must stay above Companion and instance, because static initializers run in source order.
     * Initializing instance calls getApp, which reads this field and would find it null if it were
     * declared later. One-argument LazyKt.lazy is synchronized, so the App is built once.
     */
    private static final Lazy appLazy = LazyKt.lazy(AppInitializer.INSTANCE);

    public static final AppCompanion Companion = new AppCompanion(null);
    /** Kotlin callers read the App as App.instance or App.app. */
    public static final App instance = Companion.getApp(), app = instance;

    public static final Context getAppContext() {
        return appContext;
    }

    public static final Lazy getAppLazy() {
        return appLazy;
    }

    public static final Resources getAppResources() {
        return appResources;
    }

    private final void initNotifications() {
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new com.elnedor.android.ui.os.NotificationHandler());
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.init();
        OneSignal.idsAvailable(EmptyNotificationListener.INSTANCE);
    }

    /**
     * The preferences and one shared editor are stored statically; getPreference, putPreference
     * and removePreference depend on this having run first.
     */
    private final void initPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("data_preferences", Context.MODE_PRIVATE);
        preferences = sharedPreferences;
        Intrinsics.checkNotNull(sharedPreferences);
        preferencesEditor = sharedPreferences.edit();
    }

    /**
     * Reads the static context, which only the framework instance's onCreate sets; called earlier,
     * the null check throws.
     */
    public final Context getContext() {
        Context context = appContext;
        Intrinsics.checkNotNull(context);
        return context;
    }

    /**
     * A missing key yields the default "" and String.valueOf never returns null, so callers test
     * for an empty string rather than null.
     */
    public final String getPreference(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = preferences;
        Intrinsics.checkNotNull(sharedPreferences);
        return String.valueOf(sharedPreferences.getString(key, ""));
    }

    public final void removePreference(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences.Editor editor = preferencesEditor;
        Intrinsics.checkNotNull(editor);
        editor.remove(key);
        editor.commit();
    }

    public final void putPreference(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences.Editor editor = preferencesEditor;
        Intrinsics.checkNotNull(editor);
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes the file later, whereas
        // removePreference uses commit, which writes before returning and whose result is ignored.
        editor.apply();
    }

    public final void setupToolbar(Toolbar toolbar_) {
        Intrinsics.checkNotNullParameter(toolbar_, "toolbar_");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached before anything below reads them; code that runs before this line sees null.
        appContext = getApplicationContext();
        appResources = getResources();
        initPreferences();
        AppState.Companion appState = AppState.Companion;
        // Restore the saved values from the preferences
        appState.setUserId( Companion.getApp().getPreference(Constants.Companion.getUserIdKey()));
        appState.setUserPhone( Companion.getApp().getPreference(Constants.Companion.getUserPhoneKey()));
        appState.setUserEmail( Companion.getApp().getPreference(Constants.Companion.getLoginEmailKey()));
        appState.setUserFirstName(Companion.getApp().getPreference(Constants.Companion.getUserFirstNameKey()));
        // Example: if the admin key was never saved, getPreference returns "" and parseBoolean("")
        // gives false; only a string equal to "true", ignoring case, sets admin.
        appState.setAdmin( Boolean.parseBoolean(Companion.getApp().getPreference(Constants.Companion.getIsAdminKey())));

        initNotifications();
    }

    /**
     * Builds its App with a plain constructor the first time the Lazy runs, so this object is not
     * the one Android calls onCreate on.
     */
    static final class AppHolder {

        public static final AppHolder INSTANCE = new AppHolder();

        private static final App app = new App();

        private AppHolder() {
        }

        public final App getInstance() {
            return app;
        }
    }

    public static final class AppCompanion {
        private AppCompanion() {
        }

        public AppCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final Context getAppContext() {
            return App.getAppContext();
        }

        public final App getApp() {
            Lazy appLazy = App.getAppLazy();
            return (App) appLazy.getValue();
        }

        public final Resources getAppResources() {
            return App.getAppResources();
        }
    }
}
