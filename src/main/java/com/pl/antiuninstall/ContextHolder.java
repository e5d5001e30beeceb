package com.pl.antiuninstall;

import android.content.Context;

/**
 * Holds the application context that AntiUninstallApplication hands over at start.
 */
public class ContextHolder {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
