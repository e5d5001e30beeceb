package com.pl.antiuninstall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shown by OpenSettingGuideUtil on top of a system settings screen, with that setting's title and
 * hint. A tap closes it, so the settings screen below can be used.
 */
public class SystemSettingGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting_guide);
        ((TextView) findViewById(R.id.setting_description)).setText(getIntent().getStringExtra("setting_description"));
        ((TextView) findViewById(R.id.setting_sub_description)).setText(getIntent().getStringExtra("setting_sub_description"));
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
