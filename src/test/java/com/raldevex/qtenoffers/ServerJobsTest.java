/*
 * Tests run against the server provided by WithServer and its fixed data. They cover the splash
 * reading its config, the home list and its most-viewed switch, the stores grid, one store's
 * offers, the favourites list and sharing a catalog page. Server replies arrive asynchronously, so
 * each test waits for a visible sign such as a hidden progress bar or a filled adapter before
 * asserting. The helpers collect offer ids in order, force a layout on the home list and read the
 * Offer a screen handed to the catalog.
 */
package com.raldevex.qtenoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevex.qtenoffers.processing.Settings;
import com.raldevex.qtenoffers.structure.Offer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServerJobsTest extends WithServer {

    private static List<String> ids(List<Offer> offers) {
        List<String> ids = new ArrayList<>();
        for (Offer offer : offers) ids.add(offer.id);
        return ids;
    }

    private static RecyclerView homeList(MainTab home) {
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Until it has been measured and laid out, a RecyclerView has bound no holders and
        // findViewHolderForAdapterPosition returns null. The wide exact size lets several items of
        // the horizontal list be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 400);
        return list;
    }

    private static Offer openedOffer(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CatalogActivity.class.getName(), opened.getComponent().getClassName());
        return (Offer) opened.getSerializableExtra("selected_offer");
    }

    @Test
    public void startReadsTheConfigAndOpensTheHomeScreen() {
        // adsControl is set to 1 first, so reading 3 afterwards proves the splash loaded it from
        // the config.
        Settings.adsControl = 1;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Wait.until(splash::isFinishing);

        assertEquals(3, Settings.adsControl);
        assertEquals("ca-app-pub-3940256099942544/6300978111", Settings.admobBanner1);
        assertEquals("FB_EXIT_PLACEMENT", Settings.FBExitCode);
        assertEquals(MainTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsTheLatestOffersAndOpensOneInTheCatalog() throws Exception {
        ActivityController<MainTab> controller = Robolectric.buildActivity(MainTab.class).setup();
        MainTab home = controller.get();
        Wait.until(() -> home.findViewById(R.id.progress_main).getVisibility() == View.GONE);

        assertEquals(Arrays.asList("102", "230", "48", "21", "14", "33", "7", "5", "9", "115"), ids(Settings.main_offers));
        RecyclerView list = homeList(home);
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Offer opened = openedOffer(home);
        assertEquals("230", opened.id);
        assertEquals("Toys Mega Sale", opened.title);
        assertEquals(3, opened.no_of_pics);
        // Serializing an offer that holds a Bitmap thumbnail must not throw, and writing it to an
        // in-memory stream checks that.
        opened.thumb_pic = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(opened);
        // ConnectionManager runs each request's handler on its own thread, so no live thread with
        // ConnectionHandler.run on its stack means every request started so far has finished.
        Wait.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains("ConnectionHandler.run")));

        RuntimeEnvironment.setQualifiers("+land");
        // Recreating the same controller in landscape builds a new home screen that must load and
        // show all ten offers again.
        MainTab turned = controller.recreate().get();
        Wait.until(() -> turned.findViewById(R.id.progress_main).getVisibility() == View.GONE);
        assertEquals(10, homeList(turned).getAdapter().getItemCount());
    }

    @Test
    public void mostViewedReloadsTheListAndLatestBringsItBack() {
        MainTab home = Robolectric.buildActivity(MainTab.class).setup().get();
        Wait.until(() -> Settings.main_offers.size() == 10);

        home.findViewById(R.id.layout_newest_offers).performClick();
        Wait.until(() -> Settings.main_offers.size() == 10);
        // The reloaded list has the same ten ids in another order, and the latest-list button
        // layout_home2 becomes visible.
        assertEquals(Arrays.asList("102", "33", "7", "230", "5", "115", "14", "21", "9", "48"), ids(Settings.main_offers));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_home2).getVisibility());

        home.findViewById(R.id.layout_home2).performClick();
        Wait.until(() -> Settings.main_offers.size() == 10);
        // Returning to the latest list puts 230 back at position 1.
        assertEquals("230", Settings.main_offers.get(1).id);
        assertEquals(10, homeList(home).getAdapter().getItemCount());
    }

    @Test
    public void storesGridShowsEveryStoreAndOpensItsOffers() {
        CompaniesActivity stores = Robolectric.buildActivity(CompaniesActivity.class).setup().get();
        GridView grid = stores.findViewById(R.id.gridView_categories);
        // The grid gets its adapter only after the stores reply arrives.
        Wait.until(() -> grid.getAdapter() != null);

        assertEquals(4, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.txt_category);
        assertEquals("Lulu Hypermarket", name.getText().toString());
        // Tapping a store passes both its id and its name to its offers screen.
        grid.performItemClick(null, 1, 0);
        Intent opened = shadowOf(stores).getNextStartedActivity();
        assertEquals(CompOffersActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra("market_id"));
        assertEquals("Lulu Hypermarket", opened.getStringExtra("market_name"));

        // Calling the parser directly with a six-field comma reply rebuilds the grid with two
        // stores.
        stores.loadFinished("3,1,Carrefour,12,Lulu Hypermarket,7");
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aStoresOffersListsOnlyThatStoreWithTheCounter() {
        // The home list is loaded and its ten offers are awaited before the store screen opens.
        Robolectric.buildActivity(MainTab.class).setup();
        Wait.until(() -> Settings.main_offers.size() == 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompOffersActivity.class)
                .putExtra("market_id", "12").putExtra("market_name", "Lulu Hypermarket");
        CompOffersActivity store = Robolectric.buildActivity(CompOffersActivity.class, intent).setup().get();
        ListView list = store.findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3", ((TextView) store.findViewById(R.id.txt_compoffers_counter)).getText().toString());
        // The store label reads a leading space, the name and " Offers".
        assertEquals(" Lulu Hypermarket Offers", ((TextView) store.findViewById(R.id.txt_compoffers_market)).getText().toString());
        assertEquals(Arrays.asList("7", "33", "230"), ids(store.market_offer));
        // The offers keep the server's order, so position 2 opens offer 230.
        list.performItemClick(null, 2, 0);
        assertEquals("230", openedOffer(store).id);
    }

    @Test
    public void favouritesScreenListsTheSavedOffers() {
        // The saved favourites string sets which offers are listed and in what order, and the
        // counter shows how many.
        Settings.favOffers = "5,102";
        FavOffersActivity favs = Robolectric.buildActivity(FavOffersActivity.class).setup().get();
        ListView list = favs.findViewById(R.id.listView1);
        Wait.until(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("5", "102"), ids(favs.fav_offer));
        assertEquals("2", ((TextView) favs.findViewById(R.id.txt_compoffers_counter)).getText().toString());
    }

    @Test
    public void sharingAPageSendsItsPictureOrTheTextWhenStorageIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CatalogActivity catalog = CatalogJobsTest.catalog("5", "Weekend Deals", 3).get();
        catalog.findViewById(R.id.img_cat_right).performClick();
        catalog.findViewById(R.id.img_cat_share).performClick();
        // Preparing the page picture finishes after the click returns, so the test waits until an
        // activity has been started.
        Wait.until(() -> shadowOf(catalog).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(catalog).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/jpeg", shared.getType());
        assertEquals("Weekend Deals", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared picture is the page after one right arrow, with the offer title as subject.
        // It must have been drawn into shareImg with a non-zero width.
        assertTrue(catalog.shareImg.getWidth() > 0);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        catalog.findViewById(R.id.img_cat_share).performClick();
        // The test itself delivers the refusal through onRequestPermissionsResult with request
        // code 1000. After that the screen shares the text beginning with the offer title instead
        // of the picture.
        catalog.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shared = shadowOf(catalog).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Weekend Deals"));
    }
}
