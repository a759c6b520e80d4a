package com.raldevex.qtenoffers;

import com.raldevex.qtenoffers.processing.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import offersserver.OffersServer;

/** Runs the offers server stand-in on the port the app's strings name, and starts each test from a fresh app state. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
    OffersServer server;

    @Before
    public void startServer() throws Exception {
        server = OffersServer.start(OffersServer.DEFAULT_PORT, OffersServer.DEFAULT_DATA);
        // Settings fields are static and outlive a test in the same JVM. Clearing them keeps an
        // earlier test's offers and favourites out of this one.
        Settings.main_offers.clear();
        Settings.companies.clear();
        Settings.favOffers = "";
        Settings.favOffersArr = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
