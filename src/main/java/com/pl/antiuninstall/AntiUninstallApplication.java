/*
 * Puts the application context into ContextHolder as soon as the process starts.
 */
package com.pl.antiuninstall;

import android.app.Application;

public class AntiUninstallApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.init(getApplicationContext());
    }
}
