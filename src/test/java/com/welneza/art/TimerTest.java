/*
 * Tests the wallpaper timer: the dialog behind the timer action, the TimerService it starts, and
 * how the service rotates favourites on the system and lock screens. The static
 * TimerService.instance is cleared before each test so that a service from an earlier test can't
 * carry over. openTimer lays out the dialog's step list so its holders exist, and step returns the
 * bg view of one step. wallpaper reads the description Robolectric records on the bitmap set for a
 * screen.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Models.UWallpaper;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmelin.wallpaper.walls.and.paper.services.timer.TimerService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimerTest extends ServerTest {

    @Before
    public void noTimer() {
        TimerService.instance = null;
    }

    static Dialog openTimer(MainActivity main) {
        main.findViewById(R.id.timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView steps = dialog.findViewById(R.id.recyclerView);
        // Robolectric doesn't lay out the dialog's list, so it gets a fixed 1000 by 2000 pass here
        // before its holders are looked up.
        steps.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        steps.layout(0, 0, 1000, 2000);
        return dialog;
    }

    static View step(Dialog dialog, int position) {
        return ((RecyclerView) dialog.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.bg);
    }

    static String wallpaper(int which) {
        Bitmap b = shadowOf(WallpaperManager.getInstance(App.c())).getBitmap(which);
        // Null means nothing has been set for that screen yet. The description holds the source
        // path, so the test looks for "/<id>.jpg" in it.
        return b == null ? null : shadowOf(b).getDescription();
    }

    @Test
    public void timerNeedsTwoFavourites() {
        MainActivity main = FavouritesTest.start();
        main.findViewById(R.id.timer).performClick();
        // With no favourites, the timer action shows only a toast and opens no dialog.
        assertEquals("Add some wallpapers to your favorite first!", ShadowToast.getTextOfLatestToast());
        // With one favourite the dialog opens, but choosing a step is still refused with
        // service_add_favourite and no service starts, so two favourites are needed.
        FavouritesTest.like(1);
        Dialog dialog = openTimer(main);
        ((Switch) dialog.findViewById(R.id.switch1)).performClick();
        step(dialog, 0).performClick();
        assertEquals(main.getString(R.string.service_add_favourite), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(App.c()).getNextStartedService());
    }

    @Test
    public void timerRotatesFavourites() {
        MainActivity main = FavouritesTest.start();
        List<UWallpaper> liked = FavouritesTest.like(2);
        Dialog dialog = openTimer(main);
        ((Switch) dialog.findViewById(R.id.switch1)).performClick();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(2);
        step(dialog, 0).performClick();
        // Robolectric records started services without running them, so the service is built from
        // this intent by hand.
        Intent started = shadowOf(App.c()).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());

        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class, started).create();
        String first = "/" + liked.get(0).id + ".jpg", second = "/" + liked.get(1).id + ".jpg";
        // Setting a wallpaper runs in the background, so the test waits until both screens have
        // one; the first favourite goes on both.
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM) != null && wallpaper(WallpaperManager.FLAG_LOCK) != null);
        assertTrue(wallpaper(WallpaperManager.FLAG_SYSTEM).contains(first));
        assertTrue(wallpaper(WallpaperManager.FLAG_LOCK).contains(first));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager manager = (NotificationManager) App.c().getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = shadowOf(manager).getNotification(101).contentView.apply(App.c(), null);
        // After 1 second the countdown on notification 101 reads 59 sec, so the chosen interval is
        // 60 seconds, and advancing a minute brings in the second favourite.
        assertEquals("59 sec", ((TextView) shown.findViewById(R.id.time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        idleUntil(() -> wallpaper(WallpaperManager.FLAG_SYSTEM).contains(second)
                && wallpaper(WallpaperManager.FLAG_LOCK).contains(second));

        // Reopening the dialog reflects the running timer: the switch is on and only step 0 is
        // selected.
        dialog = openTimer(main);
        Switch on = dialog.findViewById(R.id.switch1);
        assertTrue(on.isChecked());
        assertTrue(step(dialog, 0).isSelected());
        assertFalse(step(dialog, 1).isSelected());
        // Turning the switch off makes the service stop itself and shows the timer_stop toast.
        on.performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(main.getString(R.string.timer_stop), ShadowToast.getTextOfLatestToast());
        service.destroy();

        // A fresh service is used to show that a "close" broadcast stops it as well.
        service = Robolectric.buildService(TimerService.class, started).create();
        App.c().sendBroadcast(new Intent("close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
