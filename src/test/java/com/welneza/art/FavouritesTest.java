/*
 * Tests the Favourites tab and the grid-column action on MainActivity. start builds the activity
 * and waits until the first popular page reaches the shared Constants singleton. like then saves
 * the first n of those wallpapers through FileUtils. tab and list find a fragment's views by
 * fragment type, pullToRefresh triggers a reload, and favourites and columns read back what a tab
 * shows.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import Adapters.WallpaperAdapter;
import Fragments.FavouriteWallpapersFragment;
import Fragments.PopularFragment;
import Fragments.RandomFragment;
import Models.Constants;
import Models.UWallpaper;
import Utils.FileUtils;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesTest extends ServerTest {

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popular list is shared state in Constants and is cleared before each test, so once
        // it is non-empty the first page has arrived.
        idleUntil(() -> !Constants.getInstance().getPopularWallpaperList().isEmpty());
        return main;
    }

    /** Likes the first n wallpapers of the Popular tab, as the like buttons do. */
    static List<UWallpaper> like(int n) {
        // The sublist is copied so that later changes to the shared list don't change what the
        // test compares.
        List<UWallpaper> walls = new ArrayList<>(Constants.getInstance().getPopularWallpaperList().subList(0, n));
        walls.forEach(FileUtils::addToFavorite);
        return walls;
    }

    static View tab(MainActivity main, Class<?> type) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get().requireView();
    }

    static RecyclerView list(MainActivity main, Class<?> type) {
        return tab(main, type).findViewById(R.id.recyclerView);
    }

    static void pullToRefresh(View tab) throws Exception {
        // mListener is the private field that holds the refresh listener. Calling the listener
        // runs the same code as a pull gesture, with no touches simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.refresh))).onRefresh();
    }

    static String favourites(MainActivity main) {
        RecyclerView list = list(main, FavouriteWallpapersFragment.class);
        // Returns an empty string while the list is hidden, and otherwise the ids in adapter order
        // joined by commas, such as "5,7".
        return list.getVisibility() != View.VISIBLE ? "" : ((WallpaperAdapter) list.getAdapter()).list.stream()
                .map(w -> w.id).collect(Collectors.joining(","));
    }

    static int columns(MainActivity main, Class<?> type) {
        return ((GridLayoutManager) list(main, type).getLayoutManager()).getSpanCount();
    }

    @Test
    public void favouritesTabShowsLikesAfterRefreshAndRestart() throws Exception {
        MainActivity main = start();
        View tab = tab(main, FavouriteWallpapersFragment.class);
        // With nothing liked, the placeholder is shown.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.placeHolder).getVisibility());
        List<UWallpaper> liked = like(2);
        String ids = liked.get(0).id + "," + liked.get(1).id;
        // Liking alone doesn't update the tab; the refresh makes it read the favourites again.
        pullToRefresh(tab);
        assertEquals(View.GONE, tab.findViewById(R.id.placeHolder).getVisibility());
        assertEquals(ids, favourites(main));

        // A new activity lists the same ids, so the favourites persist across a restart.
        main = start();
        assertEquals(ids, favourites(main));
        FileUtils.removeFromFavs(liked.get(0));
        pullToRefresh(tab(main, FavouriteWallpapersFragment.class));
        assertEquals(liked.get(1).id, favourites(main));
    }

    @Test
    public void gridActionSwitchesColumnsAndKeepsThem() {
        MainActivity main = start();
        like(1);
        main.findViewById(R.id.grid).performClick();
        // The main looper is idled so that work the click posted runs before the span counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Class<?> type : new Class<?>[]{PopularFragment.class, RandomFragment.class, FavouriteWallpapersFragment.class}) {
            assertEquals(3, columns(main, type));
        }
        main = start();
        // A new activity still has 3 columns, so the choice is kept, and a second click turns
        // every list back to 2.
        assertEquals(3, columns(main, RandomFragment.class));
        main.findViewById(R.id.grid).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, columns(main, PopularFragment.class));
        assertEquals(2, columns(main, FavouriteWallpapersFragment.class));
    }
}
