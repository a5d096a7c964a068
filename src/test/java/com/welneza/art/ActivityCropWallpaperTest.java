/*
 * Tests ActivityCropWallpaper, which is opened with an "image_url" extra. It checks that the
 * chosen crop rectangle is what gets set as the home, lock or both wallpaper, using Robolectric's
 * WallpaperManager shadow. It also checks that a URL that cannot load shows the failure toast and
 * closes the screen.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

public class ActivityCropWallpaperTest extends ServerTest {

    static ActivityCropWallpaper open(String url) {
        Intent intent = new Intent(App.c(), ActivityCropWallpaper.class).putExtra("image_url", url);
        return Robolectric.buildActivity(ActivityCropWallpaper.class, intent).setup().get();
    }

    @Test
    public void cropsTheImageAndSetsItOnHomeLockAndBoth() {
        ActivityCropWallpaper crop = open(popularPage().get(0).getLink());
        idleUntil(() -> crop.bitmap != null);
        // The rectangle is 370 − 100 = 270 wide and 680 − 200 = 480 high, the size asserted below.
        crop.cropImageView.setCropRect(new Rect(100, 200, 370, 680));
        ShadowWallpaperManager manager = shadowOf(WallpaperManager.getInstance(crop));
        String done = crop.getString(R.string.wallpaperSet);
        ActivityImageViewerTest.setAs(crop, R.id.wallpaper, done);
        Bitmap home = manager.getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Setting only the home screen leaves the lock screen unset.
        assertNull(manager.getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(270, home.getWidth());
        assertEquals(480, home.getHeight());
        ActivityImageViewerTest.setAs(crop, R.id.lockscreen, done);
        Bitmap lock = manager.getBitmap(WallpaperManager.FLAG_LOCK);
        // Setting the lock screen keeps the same home bitmap.
        assertSame(home, manager.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(270, lock.getWidth());
        ActivityImageViewerTest.setAs(crop, R.id.both, done);
        // "Both" replaces the bitmaps for both screens.
        assertNotSame(home, manager.getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotSame(lock, manager.getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void imageThatCannotLoadShowsFailureAndGoesBack() {
        // This path is not served, so the image fails to load.
        ActivityCropWallpaper crop = open(server.baseUrl() + "images/none.jpg");
        idleUntil(crop::isFinishing);
        assertEquals(crop.getString(R.string.snack_bar_failed), ShadowToast.getTextOfLatestToast());
    }
}
