package com.pl.antiuninstall;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin: while it is active the app cannot be uninstalled, and
 * DeviceUtil.closeScreen may lock the screen (policy force-lock in res/xml/device_admin.xml).
 */
public class AntiUninstallReceiver extends DeviceAdminReceiver {
}
