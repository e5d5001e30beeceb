/*
 * Caches which installed apps have a launcher entry, plus the phone, SMS, home-screen and
 * input-method packages, in static fields shared by all callers. initAppInfo builds the new values
 * in locals, then assigns them together under lock. getInstalledApplicationMap and
 * getLauncherAsWhiteList read those fields, which are null before the first init and after
 * recycle. getLauncherAsWhiteList doubles as a cache: once hasInited is true it returns the stored
 * set instead of querying. Name and icon lookups go straight to PackageManager and fall back to a
 * fixed label or drawable when the lookup fails.
 */
package com.pl.antiuninstall.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.pl.antiuninstall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUtil {
    /**
     * Returned by getAppName in place of a label whenever the lookup throws, such as for a package
     * that is no longer installed.
     */
    public static final String ALREADY_UNINSTALLED = "已卸载此APP";

    /**
     * Launchable apps keyed by package name; initAppInfo replaces the whole map rather than
     * editing it in place.
     */
    private static Map<String, ApplicationInfo> installedApplicationMap;

    /**
     * Phone and SMS handler packages that also have a launcher activity; starts as an empty set
     * rather than null.
     */
    private static Set<String> phoneAndMsms = new HashSet<>();
    /**
     * Home-screen packages; also the value getLauncherAsWhiteList returns while hasInited is true.
     */
    private static Set<String> launchers;
    private static Set<String> inputs;
    private static Object lock = new Object();
    /**
     * Set true at the end of every initAppInfo run, on both branches, and cleared by recycle.
     */
    private static boolean hasInited = false;

    public static void initAppInfo(@NonNull Context context){
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also returns packages removed with their data kept, so the list
        // can hold apps that are no longer fully installed.
        List<ApplicationInfo> installedApplications = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        if (!CollectionUtil.isEmpty(installedApplications)) {
            Map<String, ApplicationInfo> map = new HashMap<>();
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveinfoList;
            // If the launcher query fails, it falls back to an empty list, which leaves the map
            // and the phone/SMS set empty.
            try {
                resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);
            } catch (Throwable e) {
                e.printStackTrace();
                resolveinfoList = new ArrayList<>();
            }

            Set<String> allowPackages = new HashSet<>();
            for (ResolveInfo resolveInfo : resolveinfoList) {
                allowPackages.add(resolveInfo.activityInfo.packageName);
            }
            // Only apps with a launcher activity enter the map; e.g. with A, B and C installed and
            // launcher entries for A and C, the map holds A and C.
            for (ApplicationInfo info : installedApplications) {
                if (allowPackages.contains(info.packageName)) {
                    map.put(info.packageName, info);
                }
            }
            Set<String> phone = new HashSet<>();
            Set<String> phoneWhite = new HashSet<>();

            // Each lookup is guarded on its own, so a failing phone query still lets the SMS query
            // add its packages.
            try {
                getPhoneAsWhiteList(context, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getSMSAsWhiteList(context, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Phone and SMS handlers without a launcher activity are dropped.
            for (String s : phone) {
                if (allowPackages.contains(s)) {
                    phoneWhite.add(s);
                }
            }
            // The fields are swapped in one block, so a reader that also takes lock sees
            // either all old or all new values.
            synchronized (lock) {
                installedApplicationMap = map;
                phoneAndMsms = phoneWhite;
                // hasInited is cleared first, so every init queries the home screens fresh.
                hasInited = false;
                try {
                    // Because hasInited was just cleared, this call runs the home-screen query
                    // instead of returning the old set.
                    launchers = AppUtil.getLauncherAsWhiteList(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    launchers = new HashSet<>();
                }
                inputs = getInputAswhiteList(context);
            }
        }else{

            // When no installed apps are reported, only the map is reset; the phone, launcher and
            // input sets keep their previous values.
            synchronized (lock) {
                installedApplicationMap = new HashMap<>();
            }
        }
        // Set after the new sets are in place, so later getLauncherAsWhiteList calls return the
        // cached launchers.
        hasInited = true;
    }

    /**
     * Collects the package name of every input method the system lists; returns an empty set when
     * that list is null or empty.
     */
    public static  Set<String>  getInputAswhiteList(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> methodList = imm.getInputMethodList();
        Set<String> inputs = new HashSet<>();
        if (!CollectionUtil.isEmpty(methodList)) {
            for (InputMethodInfo input : methodList) {
                inputs.add(input.getPackageName());
            }
        }
        return inputs;
    }

    /**
     * Finds activities that resolve a tel: URI with no action set, adds each one whose explicit
     * component also resolves to phonePackageNames, and returns those ResolveInfo entries.
     * Exceptions propagate, so callers must catch them.
     */
    public static List<ResolveInfo> getPhoneAsWhiteList(Context mContext, Set<String> phonePackageNames) throws Exception {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123"));
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        List<ResolveInfo> returnList = new ArrayList<>();
        for (ResolveInfo res : activities) {
            // Entries without an activity name can't form a ComponentName and are skipped.
            if (TextUtils.isEmpty(res.activityInfo.name)) {
                continue;
            }
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            // Re-resolving the explicit component confirms the activity can be started by name
            // before its package is counted.
            List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent2, 0);
            if (resolveinfoList.size() > 0) {
                phonePackageNames.add(res.activityInfo.packageName);
                returnList.add(res);
            }
        }
        return returnList;
    }

    /**
     * Same two-step check as getPhoneAsWhiteList, but for ACTION_VIEW with the SMS/MMS MIME type;
     * the sms_body extra takes no part in intent resolution.
     */
    public static List<ResolveInfo> getSMSAsWhiteList(Context mContext, Set<String> phonePackageNames) throws Exception {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        intent2.putExtra("sms_body", "The SMS text");
        intent2.setType("vnd.android-dir/mms-sms");
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent2, PackageManager.GET_ACTIVITIES);
        List<ResolveInfo> returnList = new ArrayList<>();
        for (ResolveInfo res : activities) {
            if (TextUtils.isEmpty(res.activityInfo.name)) {
                continue;
            }
            Intent intent3 = new Intent();
            intent3.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            List<ResolveInfo> resolveinfoList = packageManager.queryIntentActivities(intent3, 0);
            if (resolveinfoList.size() > 0) {
                phonePackageNames.add(res.activityInfo.packageName);
                returnList.add(res);
            }
        }
        return returnList;
    }

    /**
     * Returns the cached launchers field when hasInited is true; otherwise queries home-screen
     * activities afresh and returns a new set without storing it. The local set shadows the field
     * from here on, so the early return is the only read of the field.
     */
    public static Set<String> getLauncherAsWhiteList(Context mContext) throws Exception {
        if(hasInited){
           return launchers;
        }
        Set<String> launchers = new HashSet<>();
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only home activities that also declare CATEGORY_DEFAULT.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            launchers.add(ri.activityInfo.packageName);
        }
        return launchers;
    }

    /**
     * Returns the field itself, read without taking lock; null until initAppInfo has run and again
     * after recycle.
     */
    public static Map<String, ApplicationInfo> getInstalledApplicationMap() {
        return installedApplicationMap;
    }

    public static String getAppName(@NonNull Context context, @NonNull String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which lands
            // in the catch and yields ALREADY_UNINSTALLED.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ALREADY_UNINSTALLED;
    }

    public static Drawable getApplogo(@NonNull Context context, @NonNull String packageName) {
        Drawable applicationIcon;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            applicationIcon = context.getPackageManager().getApplicationIcon(applicationInfo);
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure the bundled ico_notfound drawable is returned instead.
            applicationIcon = context.getResources().getDrawable(R.drawable.ico_notfound);
        }
        return applicationIcon;
    }

    /**
     * Drops every cached value, so getInstalledApplicationMap returns null and
     * getLauncherAsWhiteList queries again until the next initAppInfo.
     */
    public static void recycle(){
        installedApplicationMap = null;
        phoneAndMsms= null;
        launchers= null;
        inputs= null;
        hasInited = false;
    }
}
