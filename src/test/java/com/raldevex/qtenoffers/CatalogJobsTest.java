/*
 * Tests of the catalog screen built from a hand-made Offer. They cover the page arrows, the
 * thumbnail grid, favourites kept in preferences, and sending a new push token to the server that
 * WithServer provides. The catalog helpers are static and package-visible because the app and
 * server test classes open catalogs the same way. They fill only id, title and picture count and
 * pass the offer as the selected_offer extra.
 */
package com.raldevex.qtenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldevex.qtenoffers.fcm.MyFirebaseInstanceIDService;
import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Offer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class CatalogJobsTest extends WithServer {

    static ActivityController<CatalogActivity> catalog(String id, int pictures) {
        // The title defaults to "Offer " plus the id, so id 7 gives "Offer 7".
        return catalog(id, "Offer " + id, pictures);
    }

    static ActivityController<CatalogActivity> catalog(String id, String title, int pictures) {
        Offer offer = new Offer();
        offer.id = id;
        offer.title = title;
        offer.no_of_pics = pictures;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogActivity.class).putExtra("selected_offer", offer);
        // The controller is returned after setup, so callers can take the activity with get() or
        // keep the controller.
        return Robolectric.buildActivity(CatalogActivity.class, intent).setup();
    }

    private static int shown(CatalogActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Lets the pager's smooth scroll run frame by frame, as the screen's drawing would, until the indicator shows the page. */
    private static void scrollUntilIndicatorShows(ViewPager pager, TextView indicator, String page) {
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
            // The indicator counts from 1, so pager item 1 shows "2".
            return page.equals(indicator.getText().toString());
        });
    }

    @Test
    public void arrowsPageThroughTheOfferAndHideAtTheEnds() {
        CatalogActivity screen = catalog("7", 3).get();
        ViewPager pager = screen.findViewById(R.id.myfivepanelpager);
        TextView indicator = screen.findViewById(R.id.txt_indicator);

        // With three pictures the pager has three pages and the total indicator reads 3. On the
        // first page only the right arrow shows.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("3", ((TextView) screen.findViewById(R.id.txt_indicator2)).getText().toString());
        assertEquals(View.GONE, shown(screen, R.id.img_cat_left));
        assertEquals(View.VISIBLE, shown(screen, R.id.img_cat_right));

        screen.findViewById(R.id.img_cat_right).performClick();
        scrollUntilIndicatorShows(pager, indicator, "2");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, shown(screen, R.id.img_cat_left));

        screen.findViewById(R.id.img_cat_right).performClick();
        scrollUntilIndicatorShows(pager, indicator, "3");
        // On the last page the right arrow hides. The left click is checked at once through
        // getCurrentItem, without waiting for the scroll.
        assertEquals(View.GONE, shown(screen, R.id.img_cat_right));
        screen.findViewById(R.id.img_cat_left).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, shown(screen, R.id.img_cat_right));
    }

    @Test
    public void thumbnailGridPutsTheCatalogOnTheTappedPage() {
        CatalogActivity screen = catalog("14", 5).get();
        // The thumbs button passes the offer id and picture count to the grid screen.
        screen.findViewById(R.id.img_cat_thumbs).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CatalogGridActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("14", opened.getStringExtra("offer_id"));
        assertEquals(5, opened.getIntExtra("noOfPics", 0));

        CatalogGridActivity thumbs = Robolectric.buildActivity(CatalogGridActivity.class, opened).setup().get();
        GridView grid = thumbs.findViewById(R.id.gridView_catalog);
        assertEquals(5, grid.getAdapter().getCount());
        // The grid writes to the pager of the catalog still open above, so tapping position 3
        // moves that catalog to item 3 and closes the grid.
        grid.performItemClick(null, 3, 0);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.myfivepanelpager)).getCurrentItem());
        assertTrue(thumbs.isFinishing());

        // An offer with a single picture hides the thumbs button.
        assertEquals(View.GONE, shown(catalog("9", 1).get(), R.id.img_cat_thumbs));
    }

    @Test
    public void favouritesOfOneDigitIdsAreBothKeptAndRemovedOneByOne() {
        catalog("5", 3).get().findViewById(R.id.img_cat_fav).performClick();
        CatalogActivity seven = catalog("7", 4).get();
        seven.findViewById(R.id.img_cat_fav).performClick();
        // Favourites are stored under favArr as ids joined by commas in the order added, here
        // "5,7".
        assertEquals("5,7", Settings.prefs.getString("favArr", null));

        // Reopening a saved offer must find it and show the remove icon. Tapping switches to the
        // add icon and removes only id 5, leaving "7", which is still found.
        CatalogActivity again = catalog("5", 3).get();
        assertTrue(again.foundInFav);
        assertEquals(R.drawable.cat_remfav, shadowOf(((ImageView) again.findViewById(R.id.img_cat_fav)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.img_cat_fav).performClick();
        assertFalse(again.foundInFav);
        assertEquals(R.drawable.cat_addfav, shadowOf(((ImageView) again.findViewById(R.id.img_cat_fav)).getDrawable()).getCreatedFromResId());
        assertEquals("7", Settings.prefs.getString("favArr", null));
        assertTrue(catalog("7", 4).get().foundInFav);
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServer() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onNewToken("token-abc");
        // The server does not record the token before the call returns, so the test waits for the
        // list to fill. The record is the token, a space, and qtenoffers.
        Wait.until(() -> !server.tokens.isEmpty());
        assertEquals("token-abc qtenoffers", server.tokens.get(0));
    }
}
