/*
 * Checks what the launch screen and the home screen show when their requests fail, with no offers
 * server started. The first test registers a lifecycle callback that records every text the splash
 * status view takes. It then steps the main looper with Wait until two texts have appeared. The
 * second test steps the looper until the home progress view is gone, then reads the latest toast.
 */
package com.raldevex.qtenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartNoServerTest {
    @Test
    public void launcherStartShowsConnectingThenTheConnectionError() {
        List<String> shown = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so onActivityPostCreated also fires for the
        // splash screen created just below.
        app.registerActivityLifecycleCallbacks(new StatusRecorder(shown));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Stops as soon as two texts are recorded, so the assertion checks both their order and
        // that nothing came before them.
        Wait.until(() -> shown.size() == 2);

        assertEquals(Arrays.asList("Connecting ...", "Sorry , Please Check Your Internet Connection Status"), shown);
        // A failed connection leaves the splash screen open rather than finishing it.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void homeWithoutTheServerStopsWaitingAndSaysSo() {
        MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
        // The progress view turning GONE marks that the home screen's request has ended.
        Wait.until(() -> home.findViewById(R.id.progress_main).getVisibility() == View.GONE);
        assertEquals("Sorry , Please Check Your Internet Connection Status", ShadowToast.getTextOfLatestToast());
    }

    /** Records each status text that the splash screen shows, from right after its creation. */
    static class StatusRecorder implements Application.ActivityLifecycleCallbacks {
        final List<String> shown;

        StatusRecorder(List<String> shown) {
            this.shown = shown;
        }

        /**
         * Runs after onCreate returns, so a text set inside onCreate itself is not recorded, only
         * later changes.
         */
        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            ((TextView) activity.findViewById(R.id.txt_offact_similar)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
                public void onTextChanged(CharSequence s, int a, int b, int c) {}
                public void afterTextChanged(Editable s) {
                    // Each change appends the view's whole current text, not just the changed
                    // part.
                    shown.add(s.toString());
                }
            });
        }

        public void onActivityCreated(Activity a, Bundle b) {}
        public void onActivityStarted(Activity a) {}
        public void onActivityResumed(Activity a) {}
        public void onActivityPaused(Activity a) {}
        public void onActivityStopped(Activity a) {}
        public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        public void onActivityDestroyed(Activity a) {}
    }
}
