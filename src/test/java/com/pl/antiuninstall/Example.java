/*
 * Runs, in one pass, the app's context holder, AppUtil's package caches, DeviceUtil's overlay,
 * ringtone, device-admin and battery calls, the settings guide and SPHelper's stored preferences,
 * and prints what each returns. Robolectric shadows play the system's part: the package manager
 * gets one fake launcher app, the media player a fixed media length, and the policy manager an
 * active admin. Each step reads its result straight back from those shadows, so the printed lines
 * show what the app's calls did to them.
 */
package com.pl.antiuninstall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.pl.antiuninstall.util.AppUtil;
import com.pl.antiuninstall.util.ConstantUtil;
import com.pl.antiuninstall.util.DeviceUtil;
import com.pl.antiuninstall.util.SPHelper;
import com.pl.antiuninstall.util.SystemSettingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import provider.PreferenceProvider;

/**
 * Starts the app under Robolectric from its manifest and does each thing the app does once:
 * mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        // ContextHolder already holds a context here, because Robolectric created the manifest's
        // application before the test began.
        System.out.println("start: " + app.getClass().getSimpleName() + " handed ContextHolder " + ContextHolder.getContext());

        // Installs one package with a MAIN/LAUNCHER activity, so the launcher map that initAppInfo
        // builds has exactly this one app to list.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        shadowOf(app.getPackageManager()).installPackage(notes);
        ComponentName notesMain = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notesMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notesMain, launcher);
        // The launcher map and input-method list printed next come from this call, so it must run
        // first.
        AppUtil.initAppInfo(app);
        System.out.println("app caches: launcher apps " + AppUtil.getInstalledApplicationMap().keySet()
                + ", input methods " + AppUtil.getInputAswhiteList(app));
        // "com.example.gone" was never installed, so this line shows the fallback name and the
        // not-found icon instead of real values.
        System.out.println("app name and icon: " + AppUtil.getAppName(app, app.getPackageName()) + " / "
                + AppUtil.getAppName(app, "com.example.gone") + " with " + AppUtil.getApplogo(app, "com.example.gone"));

        // The overlay permission is not granted by default under Robolectric, so this is expected
        // to print true.
        System.out.println("overlay check: should request float permission = " + DeviceUtil.shouldRequestFloatPermission(app));

        // Every data source gets 60000 ms of media and no preparation delay, so the player is
        // ready at once and any stop before 60 s comes from DeviceUtil.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // A one-element array lets the lambda store the created player, because a lambda can only
        // capture effectively final locals.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        DeviceUtil.playSystemRingtone(Uri.parse("content://media/ring/1"));
        // The state is read before any time passes, so it shows the ringtone while it is still
        // playing.
        String playing = shadowOf(player[0]).getState().toString();
        // Ten seconds on the main looper reach the ringtone's own stop, so the second state
        // printed differs from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("ringtone: " + playing + ", 10 s later " + shadowOf(player[0]).getState());

        // This is read before the shadow activates the admin, so the line prints the change from
        // false to true.
        boolean before = DeviceUtil.isDeviceAdmin(app);
        shadowOf((android.app.admin.DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(DeviceUtil.getDeviceAdminComponent(app));
        DeviceUtil.closeScreen(app);
        System.out.println("device admin: " + DeviceUtil.getDeviceAdminComponent(app).flattenToShortString() + " active "
                + before + " -> " + DeviceUtil.isDeviceAdmin(app) + ", screen locked "
                + ((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        // ignoreBatteryOptimization takes an Activity, so a bare one is built and its shadow
        // records the activity it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtil.ignoreBatteryOptimization(activity);
        // The app is not exempt yet, so a request is expected, and its action and package URI are
        // printed.
        Intent request = shadowOf(activity).getNextStartedActivity();
        System.out.println("battery optimisation: ignored " + DeviceUtil.isBatteryOptimizationIgnored(app)
                + ", request " + request.getAction() + " " + request.getData());

        SystemSettingHelper.openSystemSettingItem(app, new SystemSettingHelper.SystemSettingItem(
                new Intent(Settings.ACTION_SECURITY_SETTINGS), "Device administrators", "Turn on AntiUninstall"));
        // The settings screen starts at once, so its intent is already recorded before the looper
        // runs.
        Intent screen = shadowOf(app).getNextStartedActivity();
        // One second passes the 500 ms guide delay, so the guide's start intent is recorded next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The guide is built from the exact intent the helper sent, so its text views show that
        // item's title and hint.
        SystemSettingGuideActivity guide = Robolectric.buildActivity(SystemSettingGuideActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("setting guide: opened " + screen.getAction() + ", guide shows \""
                + ((TextView) guide.findViewById(R.id.setting_description)).getText() + "\" / \""
                + ((TextView) guide.findViewById(R.id.setting_sub_description)).getText() + "\"");

        // SPHelper works through the provider at this authority, so the stub must be registered
        // before the first save.
        Robolectric.setupContentProvider(PreferenceProvider.class, ConstantUtil.AUTHORITY);
        SPHelper.save(ConstantUtil.IS_ANTI_UNINSTALL, true);
        // "missing" was never saved, so getInt returns the caller's -1.
        System.out.println("preferences: " + ConstantUtil.IS_ANTI_UNINSTALL + " = "
                + SPHelper.getBoolean(ConstantUtil.IS_ANTI_UNINSTALL, false) + ", missing int gives "
                + SPHelper.getInt("missing", -1) + ", contains " + SPHelper.contains(ConstantUtil.IS_ANTI_UNINSTALL));
    }
}
