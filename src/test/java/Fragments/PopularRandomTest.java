/*
 * Robolectric tests for PopularFragment, RandomFragment and the stats endpoint, run against the
 * test server from ServerTest. host attaches a fragment to a fresh activity, and popularPage0
 * fetches page 0 through the real RetrofitAPI. The tests check three things. Popular first shows
 * the 12 items kept from an earlier run, then replaces them with server pages 0 and 1, and refills
 * the same way after a pull to refresh. Random accumulates 24 distinct items. Posting stats moves
 * a wallpaper above its neighbour in the popular order.
 */
package Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Interfaces.UCallback;
import Models.Constants;
import Models.RetrofitAPI;
import Models.UWallpaper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.ServerTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PopularRandomTest extends ServerTest {

    /**
     * commitNow runs the fragment transaction immediately, so the fragment's views exist when host
     * returns.
     */
    static <T extends BaseFragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static List<UWallpaper> popularPage0() {
        List<List<UWallpaper>> got = new ArrayList<>();
        // Loading page 0 also overwrites Constants' popular list and its saved local copy as a
        // side effect.
        new RetrofitAPI().loadingPopular(new UCallback() {
            public void onDataReady(Object obj) {
                got.add((List<UWallpaper>) obj);
            }

            public void onFaild(int errorCode) {
            }
        }, 0);
        idleUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    static int total(UWallpaper w) {
        return w.downloads + w.views + w.favorites;
    }

    @Test
    public void popularShowsTheKeptPageThenTheServersPagesAndRefreshes() throws Exception {
        PopularFragment firstRun = host(new PopularFragment());
        idleUntil(() -> firstRun.page == 2);
        // The first run has loaded page 0, which loadingPopular saved locally. The second fragment
        // is expected to start from those 12 kept items.
        clearLists();

        PopularFragment popular = host(new PopularFragment());
        assertEquals(12, popular.adapter.getItemCount());
        assertTrue(popular.adapter.list.stream().allMatch(UWallpaper::isFromLocal));
        // the grid's state after each insertion: start+count=items, "local" while a kept item is left
        List<String> states = new ArrayList<>();
        popular.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                states.add(start + "+" + count + "=" + popular.adapter.getItemCount()
                        + (popular.adapter.list.stream().anyMatch(UWallpaper::isFromLocal) ? " local" : ""));
            }
        });
        idleUntil(() -> popular.page == 2);
        // No " local" after the first insertion shows that the kept items were gone before server
        // page 0 was inserted. Page 1 was then appended at position 12.
        assertEquals(Arrays.asList("0+12=12", "12+12=24"), states);
        // After loading, the grid starts with the server's current page 0, not the kept copy.
        assertEquals(popularPage0().get(0).id, popular.adapter.list.get(0).id);

        // The refresh listener is private, so it is read by reflection and triggered as a swipe
        // would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(popular.swipeRefreshLayout)).onRefresh();
        // Refreshing empties the grid at once, before any new page arrives.
        assertEquals(0, popular.adapter.getItemCount());
        idleUntil(() -> states.size() == 4);
        // The refill repeats the same two insertions, and kept items do not come back.
        assertEquals(Arrays.asList("0+12=12", "12+12=24", "0+12=12", "12+12=24"), states);
    }

    @Test
    public void randomLoadsPageAfterPage() {
        RandomFragment random = host(new RandomFragment());
        idleUntil(() -> random.page == 2);
        // 24 distinct ids across two pages of 12 means the two random pages share no item.
        // Constants holds both pages appended.
        assertEquals(24, random.adapter.list.stream().map(w -> w.id).distinct().count());
        assertEquals(24, Constants.getInstance().getRandomWallpaperList().size());
    }

    @Test
    public void statisticsAreCountedAndReorderPopular() {
        List<UWallpaper> before = popularPage0();
        // Picks the index i ≥ 1 whose gap to the item above is smallest. With totals 50, 40, 38,
        // 10 the gaps are 10, 2 and 28, so i is 2 and "above" is the item with 40.
        int i = 1;
        for (int k = 2; k < before.size(); k++) {
            if (total(before.get(k - 1)) - total(before.get(k)) < total(before.get(i - 1)) - total(before.get(i))) i = k;
        }
        UWallpaper w = before.get(i);
        String above = before.get(i - 1).id;
        // The two single posts add 2, and views adds gap − 1, so the total rises by the gap + 1.
        // In the example, views = max(1, 40 − 38 − 1) = 1 and 38 + 3 = 41 > 40. The minimum of 1
        // also covers gaps of 0 or 1.
        int views = Math.max(1, total(before.get(i - 1)) - total(w) - 1);
        int[] start = {server.count(w.id, 0), server.count(w.id, 1), server.count(w.id, 2)};
        RetrofitAPI api = new RetrofitAPI();
        api.postData(w.id, 0);
        api.postData(w.id, 2);
        for (int k = 0; k < views; k++) api.postData(w.id, 1);
        // Waits until each of the three counters has risen by exactly the number of posts of that
        // type.
        idleUntil(() -> server.count(w.id, 0) == start[0] + 1 && server.count(w.id, 1) == start[1] + views
                && server.count(w.id, 2) == start[2] + 1);

        List<String> after = popularPage0().stream().map(x -> x.id).collect(Collectors.toList());
        // With its higher total, the wallpaper now comes before its former neighbour.
        assertTrue(after.indexOf(w.id) < after.indexOf(above));
    }
}
