package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The UI languages, by the index kept in the "lang" preference and used for the arrays
 * multi_language / multi_language_code: 0 simplified Chinese (zh-CN), 1 English (EN-US),
 * 2 traditional Chinese (zh-CHT, resources values-zh-rTW).
 */
public class Language {

    public static Locale getLocal(int lang) {
        switch (lang) {
            case 1:
                return Locale.US;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 0:
            default:
                return Locale.SIMPLIFIED_CHINESE;
        }
    }

    /**
     * Makes locale the default and the locale of the given context's resources and of the
     * application's resources, so strings loaded from now on are in that language.
     */
    @SuppressWarnings("deprecation")
    public static void switchLanguage(Context context, Locale locale) {
        if (context == null || locale == null) {
            return;
        }
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            update(app.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        DisplayMetrics metrics = resources.getDisplayMetrics();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
    }
}
