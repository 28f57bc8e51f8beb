/*
 * Builds a copy of the context's Configuration set to a Locale for the given language. onAttach
 * then wraps the context in that configuration, while setLocale writes it into the context's own
 * Resources.
 */
package com.melbedex.radiolite.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.melbedex.radiolite.AppController;

import java.util.Locale;

/**
 * Forces the screens' language, whatever the device's, to AppController.LANGUAGE.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        // createConfigurationContext returns a new Context, so callers must use the returned one;
        // the argument keeps its old locale.
        return context.createConfigurationContext(configuration(context, AppController.LANGUAGE));
    }

    public static Context setLocale(Context context, String language) {
        Resources resources = context.getResources();
        resources.updateConfiguration(configuration(context, language), resources.getDisplayMetrics());
        return context;
    }

    private static Configuration configuration(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the JVM-wide default locale, so default formatting elsewhere follows this
        // language.
        Locale.setDefault(locale);
        // Works on a copy so that the live Configuration held by the resources is not changed in
        // place.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return configuration;
    }
}
