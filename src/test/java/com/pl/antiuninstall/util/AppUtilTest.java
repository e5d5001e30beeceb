/*
 * Tests AppUtil's static package caches against packages installed in Robolectric's package
 * manager. It covers which apps count as launcher apps, which ones fill the phone, SMS, home and
 * input-method roles, and what name and icon come back for installed and unknown packages. AppUtil
 * keeps its state between calls, so tearDown recycles it after every test. The first test also
 * checks that recycle empties the cache and lets the home query run again.
 */
package com.pl.antiuninstall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.pl.antiuninstall.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * AppUtil's caches are static, so without this one test's packages would leak into the next.
     */
    @After
    public void tearDown() {
        AppUtil.recycle();
    }

    /**
     * Installs a package labelled "<package> label". A Main activity is added only when at least
     * one filter is given, and every filter goes onto that same activity. With no filters the
     * package has no activity at all.
     */
    private void install(String packageName, IntentFilter... filters) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = packageName + " label";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        for (IntentFilter filter : filters) {
            // Repeated calls for later filters leave the already-registered activity in place, so
            // one component collects all the filters.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
    }

    private static IntentFilter filter(String action, String category) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        return filter;
    }

    @Test
    public void initAppInfoCachesLauncherAppsAndFindsPhoneSmsHomeAndInputApps() throws Exception {
        IntentFilter launcher = filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
        // This filter has only a data scheme and no action, which is how the dialer is matched for
        // the phone role.
        IntentFilter tel = new IntentFilter();
        tel.addDataScheme("tel");
        // A VIEW action with the MMS/SMS MIME type marks the SMS app.
        IntentFilter sms = IntentFilter.create(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms");
        install("com.example.launcher", launcher);
        // With no filters this package has no launcher activity, so it must stay out of the
        // launcher map.
        install("com.example.hidden");
        // The dialer has both a launcher filter and a tel filter, so it shows up in the launcher
        // map and also in the phone list.
        install("com.example.dialer", launcher, tel);
        install("com.example.sms", sms);
        IntentFilter home = filter(Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
        // The DEFAULT category is added alongside HOME on the home filter.
        home.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.example.home", home);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The shadow input-method manager reports a single method, so the input list should hold
        // exactly its package.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.example.ime", "com.example.ime.Ime", "Ime", null)));

        AppUtil.initAppInfo(app);

        assertTrue(AppUtil.getInstalledApplicationMap().containsKey("com.example.launcher"));
        assertTrue(AppUtil.getInstalledApplicationMap().containsKey("com.example.dialer"));
        assertFalse(AppUtil.getInstalledApplicationMap().containsKey("com.example.hidden"));
        // Both whitelist calls add into the same set the caller passes in. Only the dialer and the
        // SMS app match, and the plain launcher app is left out.
        Set<String> phoneAndSms = new HashSet<>();
        AppUtil.getPhoneAsWhiteList(app, phoneAndSms);
        AppUtil.getSMSAsWhiteList(app, phoneAndSms);
        assertEquals(new HashSet<>(Arrays.asList("com.example.dialer", "com.example.sms")), phoneAndSms);
        assertTrue(AppUtil.getLauncherAsWhiteList(app).contains("com.example.home"));
        assertEquals(Collections.singleton("com.example.ime"), AppUtil.getInputAswhiteList(app));

        AppUtil.recycle();
        // After recycle the map is null, not an empty map.
        assertNull(AppUtil.getInstalledApplicationMap());
        // recycle resets hasInited, so the home screens are queried afresh
        assertTrue(AppUtil.getLauncherAsWhiteList(app).contains("com.example.home"));
    }

    @Test
    public void nameAndIconOfAnInstalledPackageAndFallbacksForAnUnknownOne() throws Exception {
        install("com.example.launcher");
        assertEquals("com.example.launcher label", AppUtil.getAppName(app, "com.example.launcher"));
        // The installed package's icon must not be the fallback drawable.
        assertNotEquals(R.drawable.ico_notfound, shadowOf(AppUtil.getApplogo(app, "com.example.launcher")).getCreatedFromResId());

        // An unknown package gets the ALREADY_UNINSTALLED name and the ico_notfound drawable
        // instead of an error.
        assertEquals(AppUtil.ALREADY_UNINSTALLED, AppUtil.getAppName(app, "com.example.missing"));
        assertEquals(R.drawable.ico_notfound, shadowOf(AppUtil.getApplogo(app, "com.example.missing")).getCreatedFromResId());
    }
}
