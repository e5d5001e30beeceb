package com.pl.antiuninstall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens a system settings screen and then shows SystemSettingGuideActivity above it.
 */
public class SystemSettingHelper {
    /**
     * Gives the settings screen time to come up, so the guide lands on top of it.
     */
    private static final long GUIDE_DELAY_MILLIS = 500;

    /**
     * The context may not be an Activity, so the settings screen starts in a new task.
     */
    public static void openSystemSettingItem(Context context, SystemSettingItem item) {
        Intent intent = new Intent(item.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        new Handler(Looper.getMainLooper()).postDelayed(new OpenSettingGuideUtil(context, item), GUIDE_DELAY_MILLIS);
    }

    /**
     * A system settings screen, with the title and hint that the guide shows above it.
     */
    public static class SystemSettingItem {
        private final Intent intent;
        private final String title;
        private final String hint;

        public SystemSettingItem(Intent intent, String title, String hint) {
            this.intent = intent;
            this.title = title;
            this.hint = hint;
        }

        public Intent getIntent() {
            return intent;
        }

        public String getTitle() {
            return title;
        }

        public String getHint() {
            return hint;
        }
    }
}
