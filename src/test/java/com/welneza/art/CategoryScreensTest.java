/*
 * Tests the category list on MainActivity and the ActivityCategoryViewer screen under Robolectric,
 * against the content server that ServerTest starts. The helpers layout and click give a
 * RecyclerView a fixed 1080 by 1920 layout pass so the holder for a position exists before it is
 * tapped. openCategory sets the static ActivityCategoryViewer.category and then builds the
 * activity, because the viewer reads what to show from that field. The tests cover tapping a
 * category, paging to the end of a category, recovering after the server was down, and the
 * favourites category.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Adapters.CategoryAdapter;
import Fragments.CategoriesFragment;
import Interfaces.UCallback;
import Models.RetrofitAPI;
import Models.UCategory;
import Models.UWallpaper;
import Utils.FileUtils;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

public class CategoryScreensTest extends ServerTest {

    /**
     * Robolectric runs no layout pass by itself, so without measure and layout
     * findViewHolderForAdapterPosition returns null. Scrolling first puts the item at position
     * among the views that get laid out.
     */
    static void layout(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    static void click(RecyclerView rv, int position) {
        layout(rv, position);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static ActivityCategoryViewer openCategory(String id) {
        // The viewer reads this static field while it is created, so the field must be set before
        // buildActivity.
        ActivityCategoryViewer.category = new UCategory(id, "Title " + id, null, "");
        return Robolectric.buildActivity(ActivityCategoryViewer.class).setup().get();
    }

    @Test
    public void categoryTapOpensItsWallpapersOrItsLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoriesFragment).findFirst().get()
                .requireView().findViewById(R.id.recyclerView);
        // Categories arrive asynchronously through the main looper, so the test polls until all
        // four from the server data are listed.
        idleUntil(() -> rv.getAdapter().getItemCount() == 4);

        // Position 1 is a category that holds wallpapers, so the tap starts the viewer and stores
        // that category in the static field.
        click(rv, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategoryViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("Abstract", ActivityCategoryViewer.category.title);
        // Robolectric only records the started intent, so the viewer is built from it by hand.
        ActivityCategoryViewer viewer = Robolectric.buildActivity(ActivityCategoryViewer.class, intent).setup().get();
        // Twelve is one page, and every wallpaper listed must belong to category 2.
        idleUntil(() -> viewer.adapter.getItemCount() >= 12);
        assertTrue(viewer.adapter.list.stream().allMatch(w -> w.getCategoryId().equals("2")));

        // Position 3 carries a link, so the tap opens it with ACTION_VIEW instead of the viewer.
        click(rv, 3);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/app", intent.getDataString());

        // The category's link is refused: the tap shows a toast, and the null next activity shows
        // that nothing was started.
        List<UCategory> bad = new ArrayList<>();
        bad.add(new UCategory("9", "Bad", null, "market://details?id=x"));
        rv.setAdapter(new CategoryAdapter(bad, main));
        click(rv, 0);
        assertEquals("Invalid Url", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void categoryPagesNearTheEndAndStopsAtAnEmptyPage() {
        ActivityCategoryViewer viewer = openCategory("1");
        RecyclerView rv = viewer.recyclerView;
        // 26 wallpapers: pages of 12, 12, 2, then an empty page stops the paging
        idleUntil(() -> {
            // Laying out at the last item in each round brings the grid to its end again after
            // every page arrives, so loading goes on until page reaches 4.
            layout(rv, viewer.adapter.getItemCount() - 1);
            return viewer.page == 4;
        });
        assertEquals(26, viewer.adapter.getItemCount());
        assertTrue(viewer.adapter.allowDownload);
        // Position 17 (26 - 9) is as near the end as the position that asks for a page, and
        // CurrentPage stays 3, which shows paging has stopped.
        viewer.adapter.getItemViewType(26 - 9); // the grid nearing its end again asks for no page
        assertEquals(3, viewer.CurrentPage);
    }

    @Test
    public void categoryShowsTryAgainWhileTheServerIsDownAndReloads() throws Exception {
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop();
        int[] code = {0};
        ActivityCategoryViewer viewer;
        try {
            // The app's own request must fail with -1 first, so the viewer surely opens while the
            // server is down.
            new RetrofitAPI().loadWallpaperByCategory(new UCallback() {
                public void onDataReady(Object obj) {
                }

                public void onFaild(int errorCode) {
                    code[0] = errorCode;
                }
            }, 0, "1");
            idleUntil(() -> code[0] == -1);
            viewer = openCategory("3");
            idleUntil(() -> viewer.tryAgain.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, viewer.recyclerView.getVisibility());
        } finally {
            server = ContentServer.start(port, Paths.get("stubs/server/data.tsv"));
        }
        // With the server back, Try again reloads category 3, which holds 10 wallpapers in the
        // server data.
        viewer.tryAgain.performClick();
        idleUntil(() -> viewer.adapter.getItemCount() == 10);
        assertEquals(View.VISIBLE, viewer.recyclerView.getVisibility());
        assertEquals(View.GONE, viewer.tryAgain.getVisibility());
    }

    @Test
    public void favouritesCategoryListsTheSavedWallpapers() {
        // Favourites are listed in the order they were added: 205, then 101.
        for (String id : new String[] {"205", "101"}) {
            UWallpaper w = new UWallpaper();
            w.id = id;
            FileUtils.addToFavorite(w);
        }
        ActivityCategoryViewer viewer = openCategory("-105");
        // There is no wait here: the favourites category is already filled when setup returns,
        // with no server request.
        assertEquals(2, viewer.adapter.getItemCount());
        assertEquals("205", viewer.adapter.list.get(0).id);
        assertEquals("101", viewer.adapter.list.get(1).id);
        assertEquals(View.VISIBLE, viewer.recyclerView.getVisibility());
    }
}
