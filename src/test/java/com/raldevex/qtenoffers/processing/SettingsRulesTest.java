/*
 * Checks how Settings parses the comma-separated config string and how it keeps its preferences,
 * using a splash activity that is built but not set up. The config tests set static fields first
 * and read them back after parseConfig. That shows which fields a bad value leaves untouched. The
 * last test runs initSettings twice against the same application preferences, showing first-run
 * defaults and then values read back.
 */
package com.raldevex.qtenoffers.processing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.raldevex.qtenoffers.MainTab;
import com.raldevex.qtenoffers.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void parseConfigReadsEachFieldByPositionAndOpensTheHomeScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        // Both counters start at 0, so the 1 asserted afterwards can only come from this
        // parseConfig call.
        Settings.nextBackNetwork = 0;
        Settings.nextGeneralBannerNetwork = 0;
        // The padded " 0 ", " 4 " and " 1.9 " show that fields are trimmed: " 4 " becomes
        // adsControl 4 and " 1.9 " becomes latestVersion "1.9".
        assertTrue(new Settings().parseConfig(
                "0,0, 0 ,1,1,0,1,0,0, 4 ,0, 1.9 ,b1,b2,back,nat,1,5,fbBack,fbExit,natList,0", splash));

        assertFalse(Settings.enableAdMob || Settings.enableAdMob_banner || Settings.enableAdMobMainBanner);
        assertTrue(Settings.enableFBBack && Settings.enableFBExit && Settings.enableFBGeneralBanners);
        assertFalse(Settings.enableFBMainBanner || Settings.enableAdmobNativeMain || Settings.enableFBNativeMain);
        assertEquals(4, Settings.adsControl);
        assertFalse(Settings.isValidVersion);
        assertEquals("1.9", Settings.latestVersion);
        // In this full config, the ad ids from the thirteenth to sixteenth and the twenty-first
        // fields each gain the "ca-app-pub-" prefix.
        assertArrayEquals(new String[]{"ca-app-pub-b1", "ca-app-pub-b2", "ca-app-pub-back", "ca-app-pub-nat", "ca-app-pub-natList"},
                new String[]{Settings.admobBanner1, Settings.admobBanner2, Settings.admobBack, Settings.admobNative, Settings.admobNativeList});
        assertEquals(5, Settings.nativeOrder);
        assertEquals("fbBack", Settings.FBBackCode);
        assertEquals("fbExit", Settings.FBExitCode);
        assertFalse(Settings.enableNativeList);
        assertEquals(1, Settings.nextBackNetwork);
        assertEquals(1, Settings.nextGeneralBannerNetwork);
        // A config that parses makes the splash screen start MainTab and finish itself.
        assertEquals(MainTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlyZeroOrOneChangesASwitchAndABadNumberFallsBackToOne() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        Settings.enableAdMob = true;
        Settings.enableFBBack = false;
        Settings.isValidVersion = true;
        // Only 18 fields here. "yes" and "2" are neither 0 nor 1, so the switches keep the values
        // set above. "many" and "x" are not numbers, so adsControl and nativeOrder fall back to 1.
        new Settings().parseConfig("yes,1,1,2,1,1,1,1,1,many,on,1.6,b1,b2,back,nat,0,x", splash);

        assertTrue(Settings.enableAdMob);
        assertFalse(Settings.enableFBBack);
        assertTrue(Settings.isValidVersion);
        assertEquals(1, Settings.adsControl);
        assertEquals(1, Settings.nativeOrder);
        // Unlike the 22-field config above, this shorter one leaves the ad ids without the
        // "ca-app-pub-" prefix.
        assertEquals("b1", Settings.admobBanner1);
        assertEquals("back", Settings.admobBack);
    }

    @Test
    public void initSettingsWritesDefaultsOnTheFirstRunAndReadsThemBackLater() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.firstRun = true;
        Settings.favOffers = "";
        Settings.initSettings(app);
        // The first call leaves firstRun true in memory but stores false, so only the next call
        // sees false.
        assertTrue(Settings.firstRun);
        assertFalse(Settings.prefs.getBoolean("firstRun", true));
        assertTrue(Settings.prefs.getBoolean("notification", false));
        assertEquals(0, Settings.prefs.getInt("nextExitNetwork", -1));

        // commit writes at once, so the second initSettings reads these values back.
        Settings.prefs.edit().putString("favArr", "5,102").putBoolean("notification", false).putInt("nextExitNetwork", 1).commit();
        Settings.initSettings(app);
        assertFalse(Settings.firstRun);
        assertFalse(Settings.notificationSettings);
        assertEquals(1, Settings.nextExitNetwork);
        assertEquals("5,102", Settings.favOffers);
        // The stored favourites string is split on commas, so "5,102" gives two ids.
        assertArrayEquals(new String[]{"5", "102"}, Settings.favOffersArr);
    }
}
