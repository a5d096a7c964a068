/*
 * Tests the ad gate. Before each test it resets AdsLoader's static state by reflection, together
 * with the consent flag in the core utils Constants, not Models.Constants. Taps must open screens
 * both before and after consent, but interstitial calls are counted only after consent. The
 * loading dialog must hold the action for exactly 900 ms. A shown interstitial must run its action
 * once, when the ad is dismissed.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Fragments.CategoriesFragment;
import Fragments.PopularFragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmelin.wallpaper.walls.and.paper.core.utils.Constants;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.welneza.art.ui.BassActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends ServerTest {

    @Before
    public void noConsentYet() throws Exception {
        Constants.IS_ADD_CALLED = false;
        AdsLoader.INSTANCE.destroy();
        // The initialized flag is a private static AtomicBoolean, so it can only be reset through
        // reflection.
        Field initialized = AdsLoader.class.getDeclaredField("isMobileAdsInitializeCalled");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        setLoadedAd(null);
    }

    /**
     * Puts a fake ad, or null, into AdsLoader's private static ad field.
     */
    static void setLoadedAd(InterstitialAd ad) throws Exception {
        Field loaded = AdsLoader.class.getDeclaredField("mInterstitialAd");
        loaded.setAccessible(true);
        loaded.set(null, ad);
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. Without this,
     * findViewHolderForAdapterPosition would return null.
     */
    static void tapFirst(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /**
     * The first category opens the category viewer, and the first popular wallpaper opens the list
     * viewer.
     */
    static void tapsOpenScreens(MainActivity main, RecyclerView categories, RecyclerView wallpapers) {
        tapFirst(categories);
        assertEquals(ActivityCategoryViewer.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapFirst(wallpapers);
        assertEquals(WallpaperListViewer.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapsPassTheAdGateBeforeAndAfterConsent() {
        MainActivity main = FavouritesTest.start();
        RecyclerView categories = FavouritesTest.list(main, CategoriesFragment.class);
        RecyclerView wallpapers = FavouritesTest.list(main, PopularFragment.class);
        // Categories arrive asynchronously, so the test waits until at least one is shown.
        idleUntil(() -> categories.getAdapter().getItemCount() > 0);
        tapsOpenScreens(main, categories, wallpapers);
        // Before consent the taps still open screens but count no interstitial calls.
        assertEquals(0, AdsLoader.INSTANCE.getInterstitialCalls());

        assertFalse(Constants.IS_ADD_CALLED);
        // After five seconds of main-looper time the consent flag has become true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Constants.IS_ADD_CALLED);
        tapsOpenScreens(main, categories, wallpapers);
        // Each of the two taps after consent counts one call.
        assertEquals(2, AdsLoader.INSTANCE.getInterstitialCalls());
    }

    @Test
    public void loadingDialogShowsBeforeTheAction() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] ran = {false};
        BassActivity.showLoadingAndGo(main, () -> ran[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // At 899 ms the action has not run, and one more millisecond runs it, so the delay is
        // exactly 900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(899));
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ran[0]);
        // The activity is still alive, so the dialog was dismissed before the action ran.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shownInterstitialRunsTheActionOnceWhenClosed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FullScreenContentCallback[] shown = {null};
        // A fake ad that records the callback it is given and hands it out when shown.
        InterstitialAd ad = new InterstitialAd() {
            FullScreenContentCallback callback;

            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            public void show(Activity activity) {
                shown[0] = callback;
            }
        };
        setLoadedAd(ad);
        Constants.IS_ADD_CALLED = true;
        AdsLoader.INSTANCE.setInterstitialCalls(1); // the next tap is the 2nd of the first launch
        int[] runs = {0};
        // The callback counts how often the action runs.
        AdsLoader.showInter(main, o -> runs[0]++);
        // Moves past the 900 ms loading dialog, after which the ad is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNotNull(shown[0]);
        // The action waits while the ad is on screen.
        assertEquals(0, runs[0]);
        shown[0].onAdDismissedFullScreenContent();
        // Closing the ad runs the action exactly once.
        assertEquals(1, runs[0]);
    }
}
