/*
 * Feeds one fixed reply straight to the loadFinished parsers of the home, store offers and
 * favourites screens, without any server. It then checks the offers each screen's list holds. The
 * home screen parses into the static Settings.main_offers, so that list is emptied first. The
 * second test shows that trailing fields too few for a whole offer are dropped, both from the
 * parsed list and from the shown list.
 */
package com.raldevex.qtenoffers;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.raldevex.qtenoffers.processing.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three offer list parsers: '#'-separated, field 0 skipped, 8 fields an offer. */
@RunWith(RobolectricTestRunner.class)
public class OfferParsersTest {
    /**
     * Splitting on '#' gives 17 fields; dropping field 0 leaves 16, which are two offers of 8.
     * Within each offer the asserts read the third field as the store name, the fourth as the
     * picture count, the sixth as the title and the seventh as the date. The first offer's count
     * is "three", which is not a number.
     */
    private static final String REPLY = "2#5#1#Carrefour#three#1.jpg#Weekend Deals#2026-11-28#420#7#12#Lulu#4#1.jpg#Toys#2026-11-30#910";

    @Test
    public void aPictureCountThatIsNotANumberCountsAsOne() {
        Settings.main_offers.clear();
        MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
        home.loadFinished(REPLY);
        assertEquals(2, Settings.main_offers.size());
        assertEquals(1, Settings.main_offers.get(0).no_of_pics);
        assertEquals("Lulu", Settings.main_offers.get(1).market_name);
        assertEquals(4, Settings.main_offers.get(1).no_of_pics);

        Intent store = new Intent(RuntimeEnvironment.getApplication(), CompOffersActivity.class).putExtra("market_id", "1");
        CompOffersActivity offers = Robolectric.buildActivity(CompOffersActivity.class, store).setup().get();
        offers.loadFinished(REPLY);
        assertEquals(1, offers.market_offer.get(0).no_of_pics);
        assertEquals("Toys", offers.market_offer.get(1).title);

        FavOffersActivity favs = Robolectric.buildActivity(FavOffersActivity.class).setup().get();
        favs.loadFinished(REPLY);
        assertEquals(1, favs.fav_offer.get(0).no_of_pics);
        assertEquals("2026-11-30", favs.fav_offer.get(1).date);
    }

    @Test
    public void aShortLastOfferIsDroppedAndTheRestIsShown() {
        Intent store = new Intent(RuntimeEnvironment.getApplication(), CompOffersActivity.class).putExtra("market_id", "1");
        CompOffersActivity offers = Robolectric.buildActivity(CompOffersActivity.class, store).setup().get();
        // Of these eleven fields, dropping field 0 leaves ten, which are one whole offer and two
        // leftover fields, so the list and the shown adapter both hold one offer.
        offers.loadFinished("2#5#1#Carrefour#3#1.jpg#Weekend Deals#2026-11-28#420#7#12");
        assertEquals(1, offers.market_offer.size());
        assertEquals(1, ((android.widget.ListView) offers.findViewById(R.id.listView1)).getAdapter().getCount());
    }
}
