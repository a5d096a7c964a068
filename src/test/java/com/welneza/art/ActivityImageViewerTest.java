/*
 * Tests ActivityImageViewer, which takes its wallpaper from a static field that open sets to the
 * first popular item, optionally downloading it first. setAs drives the "set as" dialog and waits
 * for its toast; the crop screen's test reuses it with a different button. The tests cover
 * wallpapers scaled to the screen, saving to the gallery and sharing, toggling favourites, and
 * opening the preview and crop screens.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import Models.UWallpaper;
import Utils.FileUtils;
import Utils.Uscreen;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

public class ActivityImageViewerTest extends ServerTest {

    static ActivityImageViewer open(boolean download) {
        UWallpaper wallpaper = popularPage().get(0);
        if (download) {
            // download() runs in the background, so the test waits for the file before opening the
            // screen.
            wallpaper.download();
            idleUntil(wallpaper::isDownloaded);
        }
        // The viewer is given its wallpaper through this static field, so the field is set before
        // the activity is built.
        ActivityImageViewer.wallpaper = wallpaper;
        return Robolectric.buildActivity(ActivityImageViewer.class).setup().get();
    }

    /** Picks an option of the "set as" dialog and waits for its toast. */
    static void setAs(Activity activity, int option, String toast) {
        // Each call expects the same toast text, so without the reset the previous call's toast
        // would end the wait at once.
        ShadowToast.reset();
        // The crop screen opens the dialog from btn_set_wallpaper, and the viewer opens it from
        // main_action.
        activity.findViewById(activity instanceof ActivityCropWallpaper ? R.id.btn_set_wallpaper : R.id.main_action)
                .performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setsWallpaperOnHomeLockAndBothCroppedToTheScreen() {
        ActivityImageViewer viewer = open(true);
        ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(viewer));
        String done = viewer.getString(R.string.wallpaperSet);
        setAs(viewer, R.id.wallpaper, done);
        Bitmap home = manager.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNull(manager.getBitmap(WallpaperManager.FLAG_LOCK));
        // The home wallpaper is cropped to the full screen size recorded in Uscreen.
        assertEquals(Uscreen.width, home.getWidth());
        assertEquals(Uscreen.height, home.getHeight());
        setAs(viewer, R.id.lockscreen, done);
        Bitmap lock = manager.getBitmap(WallpaperManager.FLAG_LOCK);
        assertSame(home, manager.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Only the height is checked for the lock screen image.
        assertEquals(Uscreen.height, lock.getHeight());
        setAs(viewer, R.id.both, done);
        assertNotSame(home, manager.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotSame(lock, manager.getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void savesToGalleryAndShares() {
        ActivityImageViewer viewer = open(true);
        UWallpaper wallpaper = ActivityImageViewer.wallpaper;
        viewer.findViewById(R.id.save).performClick();
        // The gallery copy has the same byte length as the downloaded file.
        assertEquals(new File(wallpaper.getDownloadPath()).length(), new File(wallpaper.getSavedPath()).length());
        viewer.findViewById(R.id.share).performClick();
        WallpaperListViewerTest.assertSharesFile(wallpaper);
    }

    @Test
    public void favouriteToggleAndViewAndCropOpenTheirScreens() {
        ActivityImageViewer viewer = open(false);
        UWallpaper wallpaper = ActivityImageViewer.wallpaper;
        viewer.findViewById(R.id.fav).performClick();
        // A favourite is found after the first tap and gone after the second.
        assertNotNull(FileUtils.isOnFavorite(wallpaper));
        viewer.findViewById(R.id.fav).performClick();
        assertNull(FileUtils.isOnFavorite(wallpaper));

        viewer.findViewById(R.id.view).performClick();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ActivityViewWallpaper.class.getName(), view.getComponent().getClassName());
        // The preview receives the very same object through its own static field.
        assertSame(wallpaper, ActivityViewWallpaper.wallpaper);
        ImageView preview = Robolectric.buildActivity(ActivityViewWallpaper.class, view).setup().get()
                .findViewById(R.id.image);
        // Waits until the preview has loaded the image into its view.
        idleUntil(() -> preview.getDrawable() != null);

        viewer.findViewById(R.id.main_action).performClick();
        // The crop option of the same dialog opens the crop screen with the wallpaper's full link.
        ShadowDialog.getLatestDialog().findViewById(R.id.crop).performClick();
        Intent crop = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ActivityCropWallpaper.class.getName(), crop.getComponent().getClassName());
        assertEquals(wallpaper.getLink(), crop.getStringExtra("image_url"));
    }
}
