/*
 * Runnable that opens SystemSettingGuideActivity with a fade-in/fade-out transition, passing the
 * setting item's title and hint as the setting_description and setting_sub_description extras. The
 * context and item are captured at construction and read only when run executes, so it can be
 * posted to run later.
 */
package com.pl.antiuninstall.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pl.antiuninstall.R;
import com.pl.antiuninstall.SystemSettingGuideActivity;

 final class OpenSettingGuideUtil implements Runnable {
    Context context;
    SystemSettingHelper.SystemSettingItem systemSettingItem;

    OpenSettingGuideUtil(Context context, SystemSettingHelper.SystemSettingItem systemSettingItem) {
        this.context = context;
        this.systemSettingItem = systemSettingItem;
    }

    @Override
    public void run() {
        Bundle options = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
        Intent intent = new Intent(context, SystemSettingGuideActivity.class);
        intent.putExtra("setting_description", systemSettingItem.getTitle());
        intent.putExtra("setting_sub_description", systemSettingItem.getHint());
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }
}
