/*
 * Applies a language to an Android Context and remembers it in the default SharedPreferences under
 * a private key. onAttach reads the remembered language, falling back to the current default
 * language, and hands it to setLocale. setLocale stores the language again, then builds the
 * localised Context: it uses createConfigurationContext on API 24 and later, and updates the
 * Resources in place on older versions. Both paths also change the process-wide default Locale.
 */
package com.elnedor.android.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * Takes in charge that the right locale is shown.
 */
public final class LocaleHelper {
    /**
     * A different key from Constants.languageKey, so the two never read each other's value.
     */
    private static final String LANGUAGE_KEY = "Locale.Helper.Selected.Language";
    public static final LocaleHelper INSTANCE = new LocaleHelper();

    private LocaleHelper() {
    }

    /**
     * Returns defaultLanguage when no language has been stored yet.
     */
    private final String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(LANGUAGE_KEY, defaultLanguage);
    }

    private final void persistLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LANGUAGE_KEY, language);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read in the same process already sees the value.
        editor.apply();
    }

    public final Context onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // setLocale calls Locale.setDefault, so after a first call this fallback is the last
        // applied language rather than the device's.
        Locale defaultLocale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(defaultLocale, "Locale.getDefault()");
        String defaultLanguage = defaultLocale.getLanguage();
        Intrinsics.checkNotNullExpressionValue(defaultLanguage, "Locale.getDefault().language");
        return setLocale(context, getPersistedLanguage(context, defaultLanguage));
    }

    public final Context setLocale(Context context, String language) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Stored on every call, including each onAttach, even when unchanged.
        persistLanguage(context, language);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? updateResourcesApi24(context, language) : updateResourcesLegacy(context, language);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private final Context updateResourcesApi24(Context context, String language) {
        // Built from a language code alone, with no country or variant.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Returns a new Context; only that returned object carries the locale, so callers must use
        // it instead of the one they passed in.
        return context.createConfigurationContext(configuration);
    }

    private final Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Intrinsics.checkNotNullExpressionValue(configuration, "resources.getConfiguration()");
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Changes the given context's Resources in place and returns that same context.
        return context;
    }
}
