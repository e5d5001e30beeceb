/*
 * Tests DeviceUtil against Robolectric shadows of the settings, media player, device policy,
 * keyguard and power services. It covers the overlay permission check, how a new ringtone replaces
 * the old one and stops on a timer, the receiver's admin policy and screen lock, and the
 * battery-optimisation request. Time only moves when a test idles the main looper, so delays
 * posted by DeviceUtil run only then.
 */
package com.pl.antiuninstall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void floatPermissionIsRequestedOnlyWhileOverlaysAreNotAllowed() {
        // This setting is static shadow state, so the test sets both values itself instead of
        // relying on a default.
        ShadowSettings.setCanDrawOverlays(false);
        assertTrue(DeviceUtil.shouldRequestFloatPermission(app));
        ShadowSettings.setCanDrawOverlays(true);
        assertFalse(DeviceUtil.shouldRequestFloatPermission(app));
    }

    @Test
    public void ringtonePlaysStopsTheFormerOneAndStopsByItselfAfterTenSeconds() {
        // The media lasts 60 s, so a stop seen at the ten-second mark can only come from
        // DeviceUtil's timer, not from the media running out.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected in order, so the test can check the first and
        // second ringtones separately.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // A null Uri must not create a player at all.
        DeviceUtil.playSystemRingtone(null);
        assertTrue(players.isEmpty());
        DeviceUtil.playSystemRingtone(Uri.parse("content://media/ring/1"));
        // The first ringtone has played for 5 s when the second one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DeviceUtil.playSystemRingtone(Uri.parse("content://media/ring/2"));
        // Two players exist and only the newer one plays, so starting a second ringtone stopped
        // the first.
        assertEquals(2, players.size());
        assertFalse(players.get(0).isPlaying());
        assertTrue(players.get(1).isPlaying());
        // the second ringtone's own timer counts: still playing when the first one's would end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9999));
        assertTrue(players.get(1).isPlaying());
        // The second ringtone started at 5 s. After 9999 ms plus this 1 ms, exactly 10000 ms of
        // its own have passed, so it stops right at ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void receiverIsADeviceAdminThatMayLockTheScreen() throws Exception {
        // Only this app's receivers are looked up, with GET_META_DATA so that DeviceAdminInfo can
        // read the admin policy XML those receivers point to.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA);
        // The first matching receiver is taken as the app's device admin.
        DeviceAdminInfo info = new DeviceAdminInfo(app, receivers.get(0));
        assertEquals(DeviceUtil.getDeviceAdminComponent(app), info.getComponent());
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is inactive until the shadow activates it, so isDeviceAdmin starts out false.
        assertFalse(DeviceUtil.isDeviceAdmin(app));
        shadowOf(dpm).setActiveAdmin(DeviceUtil.getDeviceAdminComponent(app));
        assertTrue(DeviceUtil.isDeviceAdmin(app));
        // After activation, closeScreen must leave the keyguard locked.
        DeviceUtil.closeScreen(app);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void batteryOptimizationIsRequestedWhileOptimizedAndToastedOnceExempt() {
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app starts out not exempt from battery optimisation.
        assertFalse(DeviceUtil.isBatteryOptimizationIgnored(app));
        DeviceUtil.ignoreBatteryOptimization(activity);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names this app's own package in a package: URI.
        assertEquals(Uri.parse("package:com.pl.antiuninstall"), request.getData());
        // No toast is shown while the request is being made.
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(power).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(DeviceUtil.isBatteryOptimizationIgnored(app));
        DeviceUtil.ignoreBatteryOptimization(activity);
        // Once the app is exempt, no request is started and the fixed confirmation toast below is
        // shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("已设置“不优化电池电量”", ShadowToast.getTextOfLatestToast());
    }
}
