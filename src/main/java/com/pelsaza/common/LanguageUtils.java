package com.pelsaza.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Keeps the system language at start and applies a language to a context's resources. */
public class LanguageUtils {
    private static Locale systemLocale;

    public static void init() {
        systemLocale = Locale.getDefault();
    }

    /** A null locale means the system language recorded by init(). */
    public static void switchLanguage(Locale locale, Context context) {
        if (locale == null)
            locale = systemLocale != null ? systemLocale : Locale.getDefault();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
