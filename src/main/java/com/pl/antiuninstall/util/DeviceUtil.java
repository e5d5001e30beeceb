/*
 * Device-level helpers built on Android system services. They check the overlay permission, play a
 * system ringtone one at a time and stop it after 10 seconds, check device-admin status and lock
 * the screen through the AntiUninstallReceiver component, and report or request
 * battery-optimization exemption. The ringtone helpers share lastRingtone and a main-looper
 * Handler that posts the delayed stop.
 */
package com.pl.antiuninstall.util;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;

import com.pl.antiuninstall.AntiUninstallReceiver;
import com.pl.antiuninstall.ContextHolder;

public class DeviceUtil {

    /**
     * Returns false below API 23; otherwise it returns true only while the overlay permission is
     * not granted.
     */
    public static boolean shouldRequestFloatPermission(Context mContext){
        //android 6以下系统默认开启弹窗权限
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext);
    }

    /**
     * Last ringtone started; the reference is kept after stopping, so stopRingtone may stop it
     * more than once.
     */
    private static Ringtone lastRingtone;

    public static void playSystemRingtone(Uri originUri) {
        if (originUri == null) {
            return;
        }
        // Stopping the previous ringtone first keeps at most one playing.
        stopRingtone();
        // getRingtone returns null for a URI it cannot load, in which case nothing plays and no
        // stop is scheduled.
        lastRingtone = RingtoneManager.getRingtone(ContextHolder.getContext(), originUri);
        if (lastRingtone != null) {
            // Removing the pending stop restarts the 10000 ms timer from this play: a ringtone
            // started at 4 s after an earlier one is stopped at 14 s, not 10 s.
            sRingtoneHandler.removeMessages(STOP_RINGTON);
            sRingtoneHandler.sendEmptyMessageDelayed(STOP_RINGTON, 10000);
            lastRingtone.play();
        }
    }

    private static void stopRingtone() {
        if (lastRingtone != null) {
            lastRingtone.stop();
        }
    }

    private final static int STOP_RINGTON = 102;
    /**
     * Bound to the main looper, so the delayed stop runs on the main thread whatever thread called
     * playSystemRingtone.
     */
    private final static Handler sRingtoneHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (STOP_RINGTON == msg.what) {
                stopRingtone();
                return;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Names the device-admin receiver in mContext's package; isDeviceAdmin checks this exact
     * component.
     */
    public static ComponentName getDeviceAdminComponent(Context mContext){
        return new ComponentName(mContext, AntiUninstallReceiver.class);
    }

    public static boolean isDeviceAdmin(Context mContext){
        ComponentName receiver  = getDeviceAdminComponent(mContext);
        DevicePolicyManager manager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // True only while this receiver is an active device admin.
        return manager.isAdminActive(receiver);
    }

    public static void closeScreen(Context mContext){
        DevicePolicyManager manager = (DevicePolicyManager) mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (manager != null) {
            try {
                // lockNow throws SecurityException unless this app is an active admin with the
                // force-lock policy; the catch turns that into a logged no-op.
                manager.lockNow();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isBatteryOptimizationIgnored(Context context){
        // Starts true so that below API 23, which has no such optimization, the app counts as
        // exempt.
        boolean isIgnored = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            isIgnored=  powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnored;
    }

    /**
     * Opens the system exemption dialog when the app is still optimized. The toast shows only when
     * the app is already exempt or on API below 23.
     */
    public static void ignoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if(!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())){
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request screen takes the app's own package as a package: URI.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                try {
                    // If no activity handles the request, the throwable is only logged, and
                    // because of the return below no toast appears either.
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        ToastUtil.show("已设置“不优化电池电量”");
    }
}
