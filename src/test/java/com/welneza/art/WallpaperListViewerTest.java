/*
 * Tests WallpaperListViewer, the pager opened from a wallpaper grid, against the content server.
 * The viewer takes its list, current wallpaper, source tab and page from static fields, which a
 * grid tap sets or the test assigns before building the activity. The tests cover opening from the
 * Popular grid, loading another page as the pager nears its end, sharing the downloaded file, the
 * like toggle, opening the image viewer, and asking again for a page that failed while the server
 * was down.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import Adapters.WallpaperAdapter;
import Fragments.PopularFragment;
import Models.Constants;
import Models.UWallpaper;
import Utils.FileUtils;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ContentServer;

public class WallpaperListViewerTest extends ServerTest {

    /** The chooser the app started last holds a send of the downloaded file through the FileProvider. */
    static void assertSharesFile(UWallpaper wallpaper) {
        Intent[] chooser = new Intent[1];
        // Sharing starts only after the download finishes, so the test polls; the assignment
        // inside the lambda keeps the intent that was found.
        idleUntil(() -> (chooser[0] = shadowOf(App.c()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI must come from the app's FileProvider authority.
        assertEquals("com.kawaii.Wallpaper.Walls.and.Papers", uri.getAuthority());
        // Querying the URI returns the file's OpenableColumns.SIZE. It must match the downloaded
        // file on disk, which ties the shared URI to that file.
        try (Cursor file = App.c().getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            assertEquals(new File(wallpaper.getDownloadPath()).length(),
                    file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void tapInGridOpensPagerThatDownloadsBlursPagesOnAndShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PopularFragment).findFirst().get()
                .requireView().findViewById(R.id.recyclerView);
        // page 0 and, as its 4th item (size - 9) is laid out, page 1
        idleUntil(() -> grid.getAdapter().getItemCount() == 24);
        // A 4000-pixel-tall layout reaches position 18, so its holder exists to be tapped.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        // With 24 items, from two pages of 12, position 18 is 24 - 6.
        UWallpaper tapped = ((WallpaperAdapter) grid.getAdapter()).list.get(18);
        grid.findViewHolderForAdapterPosition(18).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperListViewer.class.getName(), intent.getComponent().getClassName());
        assertSame(tapped, WallpaperListViewer.currentWallpaper);

        WallpaperListViewer viewer = Robolectric.buildActivity(WallpaperListViewer.class, intent).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The pager opens at the tapped wallpaper's position in the same list.
        assertEquals(18, pager.getCurrentItem());
        // 18 is size - 6: the next popular page comes at once
        idleUntil(() -> pager.getAdapter().getCount() == 36);
        viewer.findViewById(R.id.share).performClick();
        assertSharesFile(tapped);
        // Each page fragment loads its full-size image, and the test waits for every one.
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            ImageView full = page.requireView().findViewById(R.id.thumbnail);
            idleUntil(() -> full.getDrawable() != null);
        }
        ImageView blured = viewer.findViewById(R.id.blured);
        idleUntil(() -> blured.getDrawable() != null);
    }

    @Test
    public void likeTogglesFavouriteAndTapOpensImageViewer() {
        // popularPage loads page 0 directly from the server, with no MainActivity involved.
        WallpaperListViewer.wallpapers = popularPage();
        UWallpaper first = WallpaperListViewer.wallpapers.get(0);
        WallpaperListViewer.currentWallpaper = first;
        WallpaperListViewer viewer = Robolectric.buildActivity(WallpaperListViewer.class).setup().get();
        View page = viewer.getSupportFragmentManager().getFragments().get(0).requireView();
        // The like button toggles: the first click saves the wallpaper, and the second removes it,
        // after which isOnFavorite returns null.
        page.findViewById(R.id.like).performClick();
        assertNotNull(FileUtils.isOnFavorite(first));
        page.findViewById(R.id.like).performClick();
        assertNull(FileUtils.isOnFavorite(first));
        page.findViewById(R.id.image).performClick();
        assertEquals(ActivityImageViewer.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertSame(first, ActivityImageViewer.wallpaper);
    }

    @Test
    public void nextPageThatFailedIsAskedForAgain() throws Exception {
        WallpaperListViewer.wallpapers = popularPage();
        WallpaperListViewer.currentWallpaper = WallpaperListViewer.wallpapers.get(0);
        WallpaperListViewer.fromWhere = Constants.getInstance().FROM_POPULAR;
        // With page 1 and FROM_POPULAR set, nearing the end asks for popular page 1.
        WallpaperListViewer.page = 1;
        WallpaperListViewer viewer = Robolectric.buildActivity(WallpaperListViewer.class).setup().get();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The port is kept so the server can come back at the address the app already uses.
        int port = server.port();
        server.stop();
        try {
            pager.setCurrentItem(6); // size - 6 asks for page 1, which fails
            // OkHttp names its thread after the call it runs: wait until no call is left
            idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("OkHttp http")));
            // Idling delivers the failure callback before the server is back.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            // The server restarts even when an assertion fails, because later tests rely on it.
            server = ContentServer.start(port, Paths.get("stubs/server/data.tsv"));
        }
        // Moving away and back to position 6 asks for page 1 again. The count reaches 24 (12 + 12)
        // only if the failed page was not counted as loaded.
        pager.setCurrentItem(5);
        pager.setCurrentItem(6);
        idleUntil(() -> pager.getAdapter().getCount() == 24);
    }
}
