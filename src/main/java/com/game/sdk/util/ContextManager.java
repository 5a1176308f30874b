package com.game.sdk.util;

import android.content.Context;

/** The application context, kept when the SDK starts ({@code GameSDKApi.onProviderCreate}). */
public class ContextManager {

    private static Context globalContext;

    public static void init(Context context) {
        globalContext = context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
