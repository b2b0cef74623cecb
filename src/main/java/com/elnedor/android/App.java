package com.elnedor.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.appcompat.widget.Toolbar;

import com.elnedor.android.data.AppState;
import com.elnedor.android.data.Constants;
import com.onesignal.n0;

import f.e_2;
import f.f_2;
import f.x.d.g;
import f.x.d.i;

/**
 * Global state is kept in static fields, so every App object, including the one held by AppHolder,
 * sees the values set by the instance whose onCreate ran.
 */
public final class App extends c.o.b_2
{
    private static Context appContext;
    private static Resources appResources;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferencesEditor;

    private static final e_2 appLazy = f_2.a(AppInitializer.INSTANCE);

    public static final AppCompanion Companion = new AppCompanion((g) null);

    public static final Context getAppContext() {
        return appContext;
    }

    public static final e_2 getAppLazy() {
        return appLazy;
    }

    public static final Resources getAppResources() {
        return appResources;
    }

    private final void initNotifications() {
        n0.m builder = n0.b1(this);
        builder.c(new com.elnedor.android.ui.os.NotificationHandler());
        builder.a(n0.x.Notification);
        builder.b();
        n0.t0(EmptyNotificationListener.INSTANCE);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The preferences and one shared editor are stored statically;
     * getPreference, putPreference and removePreference depend on this having run first.
     */
    private final void initPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("data_preferences", 0);
        preferences = sharedPreferences;
        i.c(sharedPreferences);
        preferencesEditor = sharedPreferences.edit();
    }

    public final Context getContext() {
        Context context = appContext;
        i.c(context);
        return context;
    }

    /**
     * A missing key comes back as an empty string, never null.
     */
    public final String getPreference(String key) {
        i.e(key, "key");
        SharedPreferences sharedPreferences = preferences;
        i.c(sharedPreferences);
        return String.valueOf(sharedPreferences.getString(key, ""));
    }

    /**
     * commit writes synchronously before returning, unlike putPreference, whose apply writes in
     * the background.
     */
    public final void removePreference(String key) {
        i.e(key, "key");
        SharedPreferences.Editor editor = preferencesEditor;
        i.c(editor);
        editor.remove(key);
        SharedPreferences.Editor editor2 = preferencesEditor;
        i.c(editor2);
        editor2.commit();
    }

    public final void putPreference(String key, String value) {
        i.e(key, "key");
        i.e(value, "value");
        SharedPreferences.Editor editor = preferencesEditor;
        i.c(editor);
        editor.putString(key, value);
        SharedPreferences.Editor editor2 = preferencesEditor;
        i.c(editor2);
        editor2.apply();
    }

    public final void setupToolbar(Toolbar toolbar_) {
        i.e(toolbar_, "toolbar_");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must run before the reads below, which go through the static preferences field.
        initPreferences();
        AppState.Companion appState = AppState.Companion;
        // Restore the saved values from the preferences
        appState.setSortOrder( Companion.getApp().getPreference(Constants.Companion.getUserIdKey()));
        appState.setCurrency( Companion.getApp().getPreference(Constants.Companion.getUserPhoneKey()));
        appState.setAddress( Companion.getApp().getPreference(Constants.Companion.getLoginEmailKey()));
        appState.setLanguage(Companion.getApp().getPreference(Constants.Companion.getUserFirstNameKey()));
        // parseBoolean returns true only for "true" in any letter case, so a missing key yields
        // false.
        appState.setLoading( Boolean.parseBoolean(Companion.getApp().getPreference(Constants.Companion.getIsAdminKey())));

        initNotifications();
    }

    /**
     * The App here is created on first use of AppHolder; the JVM serializes class initialization,
     * so only one is made. It is a separate object from the one Android starts.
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

        /**
         * The argument is ignored; this only delegates to the private constructor.
         */
        public AppCompanion(g marker) {
            this();
        }

        public final Context getAppContext() {
            return App.getAppContext();
        }

        public final App getApp() {
            e_2 appLazy = App.getAppLazy();
            AppCompanion appCompanion = App.Companion;
             return (App) appLazy.getValue();
        }

        public final Resources getAppResources() {
            return App.getAppResources();
        }
    }
}
