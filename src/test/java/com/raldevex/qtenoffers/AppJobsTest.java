/*
 * Robolectric tests that drive the home, settings, about, catalog, stores and favourites screens
 * and the push service by clicks and direct calls. Each test then checks the started intents,
 * toasts, dialogs and the static fields of Settings. Settings is static state shared by every test
 * in the process, so the @Before method restores the versions, the notification flag and the ad
 * switches, and empties main_offers. Tests that depend on the banner and back-press rotation
 * counters set those counters themselves. The helpers build a fully set-up home screen and read
 * which class an activity started last.
 */
package com.raldevex.qtenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.raldevex.qtenoffers.fcm.MyFirebaseMessagingService;
import com.raldevex.qtenoffers.processing.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/** The jobs that need no offers server (it isn't running here, so every request fails). */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Before
    public void sameVersionAndNoAds() {
        // Equal current and latest versions make the home screen open without the update dialog,
        // as the version test checks first.
        Settings.curVersion = "1.6";
        Settings.latestVersion = "1.6";
        Settings.isValidVersion = true;
        Settings.notificationSettings = true;
        Settings.enableFBExit = false;
        Settings.enableFBMainBanner = false;
        Settings.enableAdMobMainBanner = false;
        Settings.enableAdMob_banner = false;
        Settings.enableFBGeneralBanners = false;
        Settings.main_offers.clear();
    }

    /**
     * setup() takes the activity through create, start and resume so its views and click listeners
     * are live.
     */
    private static MainTab home() {
        return Robolectric.buildActivity(MainTab.class).setup().get();
    }

    /**
     * getNextStartedActivity consumes the intent it returns, so consecutive calls see the started
     * screens in order. If nothing was started it returns null and the chained call throws.
     */
    private static String startedFrom(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsSavesTheNotificationChoiceOnBack() {
        // The saved choice is written as on before the screen is built, so the screen must open
        // with the on button checked. Subscribing first lets the later unsubscribe be observed.
        Settings.initSettings(RuntimeEnvironment.getApplication());
        Settings.prefs.edit().putBoolean("notification", true).commit();
        FirebaseMessaging.getInstance().subscribeToTopic("global");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioB_settings_on)).isChecked());

        settings.findViewById(R.id.radioB_settings_off).performClick();
        // The choice is saved on back press, so the preference, the Settings field and the topic
        // are all checked only after it.
        settings.onBackPressed();
        assertFalse(Settings.prefs.getBoolean("notification", true));
        assertFalse(Settings.notificationSettings);
        assertFalse(FirebaseMessaging.getInstance().topics.contains("global"));
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // A fresh screen must read the off choice just saved. Switching it back on restores both
        // the preference and the topic.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioB_settings_off)).isChecked());
        settings.findViewById(R.id.radioB_settings_on).performClick();
        settings.onBackPressed();
        assertTrue(Settings.prefs.getBoolean("notification", false));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("global"));
    }

    /**
     * Registers a fake activity that answers plain-text ACTION_SEND with the package manager
     * shadow, so code that looks up share targets finds it.
     */
    private static void installSendApp(String pkg, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void sharingTheAppOffersTheLinkToAllOrToTheNamedApp() {
        MainTab home = home();
        home.findViewById(R.id.img_main_share_all).performClick();
        // The share-all chooser carries the text intent as EXTRA_INTENT. It has no package set, so
        // every share target stays open.
        Intent shared = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.raldevex.qtenoffers"));
        assertNull(shared.getPackage());

        installSendApp("com.example.mail", "com.example.mail.Compose");
        installSendApp("com.whatsapp", "com.whatsapp.ContactPicker");
        // This package name starts with the one before it. The assertion below needs the chooser's
        // intent to target exactly the first package, not the longer one.
        installSendApp("com.whatsapp.w4b", "com.whatsapp.ContactPicker");
        home.findViewById(R.id.img_main_share_whats).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // No package is registered for this button, so nothing may start and a toast explains what
        // to install.
        home.findViewById(R.id.img_main_share_twit).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("To use this feature you need to install twitter app first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateAndAboutLinksOpenTheStoreAndPrivacyPages() {
        MainTab home = home();
        home.findViewById(R.id.img_main_rate).performClick();
        // Each link is checked through the data string of the intent its click starts.
        assertEquals("market://details?id=com.raldevex.qtenoffers", shadowOf(home).getNextStartedActivity().getDataString());

        AdWithUsActivity about = Robolectric.buildActivity(AdWithUsActivity.class).setup().get();
        about.findViewById(R.id.btn_ourApps).performClick();
        assertEquals("market://search?q=pub:ExamplePublisher", shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.btn_privacy).performClick();
        assertEquals("http://appmaker.example/privacy_en2.html", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOtherLatestVersionAsksToUpdateAndNoClosesAnInvalidVersion() {
        home();
        // With equal versions no dialog has been created at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Settings.latestVersion = "1.7";
        Settings.isValidVersion = false;
        MainTab home = home();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the app when the version is not valid. Idling the main looper
        // runs any work the click posted before finishing is checked.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlyOurPushMessagesBecomeNotificationsThatOpenTheSplash() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        // The same map is edited between messages, and each RemoteMessage is built after its edit.
        // Only the s1 value marked by the third message may produce a notification, so the first
        // two, with another s1 and with none, must leave the manager empty.
        data.put("s1", "other");
        data.put("title", "New offers at Lulu");
        service.onMessageReceived(new RemoteMessage("sender", data));
        data.remove("s1");
        service.onMessageReceived(new RemoteMessage("sender", data));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        data.put("s1", "itmobix");
        service.onMessageReceived(new RemoteMessage("sender", data));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New offers at Lulu", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification text is the title field of the data, and tapping it opens
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void headerAndBottomMenuOpenTheirScreensAndSwitchTheHomeList() {
        MainTab home = home();
        home.findViewById(R.id.img_main_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), startedFrom(home));
        home.findViewById(R.id.img_main_fav).performClick();
        assertEquals(FavOffersActivity.class.getName(), startedFrom(home));
        home.findViewById(R.id.img_main_about).performClick();
        assertEquals(AdWithUsActivity.class.getName(), startedFrom(home));

        // A catalog's bottom menu closes the catalog in all three cases checked here, and each
        // acts differently. Stores starts CompaniesActivity. Most viewed and home switch the home
        // screen built at the start of this test, shown by its special flag and the layout_home2
        // visibility.
        CatalogActivity catalog = CatalogJobsTest.catalog("5", 3).get();
        catalog.findViewById(R.id.layout_menu_stores).performClick();
        assertTrue(catalog.isFinishing());
        assertEquals(CompaniesActivity.class.getName(), startedFrom(catalog));

        catalog = CatalogJobsTest.catalog("5", 3).get();
        catalog.findViewById(R.id.layout_menu_mostviews).performClick();
        assertTrue(catalog.isFinishing());
        assertTrue(home.special);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home2).getVisibility());

        catalog = CatalogJobsTest.catalog("5", 3).get();
        catalog.findViewById(R.id.layout_menu_home).performClick();
        assertTrue(catalog.isFinishing());
        assertFalse(home.special);
        // The home button also raises CompaniesActivity.closeFlag.
        assertTrue(CompaniesActivity.closeFlag);

        catalog = CatalogJobsTest.catalog("5", 3).get();
        catalog.findViewById(R.id.layout_menu_stores).performClick();
        Intent opened = shadowOf(catalog).getNextStartedActivity();
        // A stores screen opened after that flag was raised must stay open.
        CompaniesActivity stores = Robolectric.buildActivity(CompaniesActivity.class, opened).setup().get();
        assertFalse(stores.isFinishing());
    }

    /**
     * Returns the class of the container's child only when there is exactly one. A null result
     * therefore means zero or several children, not just an empty container.
     */
    private static Class<?> onlyChild(Activity activity, int container) {
        ViewGroup group = activity.findViewById(container);
        return group.getChildCount() == 1 ? group.getChildAt(0).getClass() : null;
    }

    @Test
    public void adsFollowTheConfig() {
        Settings.enableFBMainBanner = true;
        Settings.enableFBExit = true;
        MainTab home = home();
        assertEquals(com.facebook.ads.AdView.class, onlyChild(home, R.id.FBADContainer1));
        assertNull(onlyChild(home, R.id.adViewContainer));
        // With the exit ad enabled, back press still finishes the home screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        Settings.enableFBMainBanner = false;
        Settings.enableAdMobMainBanner = true;
        assertEquals(com.google.android.gms.ads.AdView.class, onlyChild(home(), R.id.adViewContainer));
        // With the landscape qualifier the main AdMob container holds no single ad view.
        RuntimeEnvironment.setQualifiers("+land");
        assertNull(onlyChild(home(), R.id.adViewContainer));

        Settings.enableAdMob_banner = true;
        Settings.enableFBGeneralBanners = true;
        // The general banner counter alternates between screens. At 0 the stores grid shows an
        // AdMob view last and the counter moves to 1. At 1 the favourites screen shows a Facebook
        // view and the counter returns to 0.
        Settings.nextGeneralBannerNetwork = 0;
        CompaniesActivity stores = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        ViewGroup storesList = stores.findViewById(R.id.layout_comps_grid);
        assertEquals(com.google.android.gms.ads.AdView.class, storesList.getChildAt(storesList.getChildCount() - 1).getClass());
        assertEquals(1, Settings.nextGeneralBannerNetwork);
        FavOffersActivity favs = Robolectric.buildActivity(FavOffersActivity.class).setup().get();
        assertEquals(com.facebook.ads.AdView.class, onlyChild(favs, R.id.FBADContainer1));
        assertEquals(0, Settings.nextGeneralBannerNetwork);

        Settings.enableAdMob = true;
        Settings.adsControl = 3;
        // Each press uses a new catalog and reads the private interstitial's load request count
        // before and after back press.
        Settings.nextBackNetwork = 0;
        int[] tries = new int[4];
        for (int press = 0; press < 4; press++) {
            CatalogActivity catalog = CatalogJobsTest.catalog("5", 3).get();
            com.google.android.gms.ads.InterstitialAd ad = ReflectionHelpers.getField(catalog, "interstitial");
            int before = ad.loadRequests;
            catalog.onBackPressed();
            tries[press] = ad.loadRequests - before;
        }
        // With adsControl 3 the first and fourth presses load and the two between do not. The
        // pattern spans separate catalog screens, so the state behind it lives in Settings and not
        // in any one screen.
        assertEquals("[1, 0, 0, 1]", java.util.Arrays.toString(tries));
    }
}
