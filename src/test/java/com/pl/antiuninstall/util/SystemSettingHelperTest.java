/*
 * Tests that SystemSettingHelper starts the settings screen at once and the guide only after its
 * delay, and that the guide shows the item's texts and closes on a tap. A second test shows the
 * guide started with no extras.
 */
package com.pl.antiuninstall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.pl.antiuninstall.R;
import com.pl.antiuninstall.SystemSettingGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text as a plain String, so it can be compared with assertEquals.
     */
    private static String text(SystemSettingGuideActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openingAnItemStartsItsScreenThenTheGuideAboveIt() {
        SystemSettingHelper.openSystemSettingItem(app, new SystemSettingHelper.SystemSettingItem(
                new Intent(Settings.ACTION_SECURITY_SETTINGS), "Device admin", "Turn it on"));
        // Right after the call only the settings screen has started, and the second check confirms
        // the guide has not started yet.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        // One second covers the 500 ms guide delay, so the guide's intent is recorded after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SystemSettingGuideActivity.class), guide.getComponent());
        // The guide is also started from the application context, so its intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        SystemSettingGuideActivity activity = Robolectric.buildActivity(SystemSettingGuideActivity.class, guide).setup().get();
        assertEquals("Device admin", text(activity, R.id.setting_description));
        assertEquals("Turn it on", text(activity, R.id.setting_sub_description));
        // A click on the content root finishes the guide, which uncovers the settings screen below
        // it.
        activity.findViewById(android.R.id.content).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideWithoutExtrasShowsEmptyText() {
        // With no extras, getStringExtra returns null, and a TextView given null shows empty text.
        SystemSettingGuideActivity activity = Robolectric.buildActivity(SystemSettingGuideActivity.class).setup().get();
        assertEquals("", text(activity, R.id.setting_description));
        assertEquals("", text(activity, R.id.setting_sub_description));
    }
}
