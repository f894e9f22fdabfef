// Stand-in for the Baidu map SDK's SDKInitializer: records the user's privacy consent and the
// application context that the search classes (GeoCoder) need later. Nothing is loaded.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean agreePrivacy;
    private static volatile Context appContext;

    private SDKInitializer() {
    }

    /**
     * Records whether the user agreed to the privacy policy. Searches started without consent
     * report an error instead of a result.
     */
    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * Keeps the application context for the search classes. Throws, as the SDK does, when called
     * before consent was given.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        if (!agreePrivacy) {
            throw new IllegalStateException("setAgreePrivacy(context, true) must be called before initialize");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to initialize, or null before it. Used by the search stand-ins. */
    public static Context getContext() {
        return appContext;
    }

    /** Whether consent was recorded. Used by the search stand-ins. */
    public static boolean isAgreePrivacy() {
        return agreePrivacy;
    }
}
