/*
 * Main screen. It records the screen size, starts ad consent and builds a ViewPager of tabs:
 * Categories only when Config.CATEGORY_EXIST is set, then Popular, Random and Favourites, each
 * tagged "0" to "3". A static reference to the live instance lets the static scrollingDown
 * listener hide or show the header when list fragments scroll. The grid button flips the stored
 * column count between 2 and 3 and tells the lists by broadcast.
 */
package com.welneza.art;

import Adapters.MainPagerAdapter;

import Config.Config;

import Models.BaseCat;

import Utils.Uscreen;
import Utils.prefloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welneza.art.ui.BassActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BassActivity {
    /**
     * Set at the end of onCreate and cleared in onDestroy. It is read by scrollingDown.
     */
    public static MainActivity activity;
    // hides the header while a list scrolls down, shows it again otherwise
    public static ScrollingDown scrollingDown = new ScrollingDown() {
        @Override
        public void onScroll(boolean down) {
            if (activity != null) {
                activity.header.setVisibility(down ? View.GONE : View.VISIBLE);
            }
        }
    };
    View header;
    ViewPager viewPager;

    public interface ScrollingDown {
        void onScroll(boolean down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so fragments created from it can read Uscreen.width and
        // height.
        Uscreen.Init(this);
        AdsLoader.setUpConsent(this);
        setContentView(R.layout.activity_main);
        header = findViewById(R.id.header);
        viewPager = findViewById(R.id.viewPager);

        List<BaseCat> pages = new ArrayList<>();
        if (Config.CATEGORY_EXIST) {
            pages.add(new BaseCat(getString(R.string.tab_categories), "0"));
        }
        pages.add(new BaseCat(getString(R.string.tab_popular), "1"));
        pages.add(new BaseCat(getString(R.string.tab_random), "2"));
        pages.add(new BaseCat(getString(R.string.tab_favourites), "3"));
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), pages));
        // A limit equal to the page count, e.g. 4, keeps every tab's fragment alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(pages.size());

        findViewById(R.id.timer).setOnClickListener(v -> WallpaperListViewer.showTimerDialog(this));
        findViewById(R.id.grid).setOnClickListener(v -> {
            // A stored 0 falls back to Config.COLUMN_COUNT_BY_DEFAULT. The toggle then sends 3 to
            // 2 and any other value to 3, so a default of 2 becomes 3.
            int grid = prefloader.LoadPref("grid");
            if (grid == 0) {
                grid = Config.COLUMN_COUNT_BY_DEFAULT;
            }
            prefloader.SavePref("grid", (grid == 3 ? 2 : 3) + "");
            // setPackage limits the broadcast to this app's own receivers.
            sendBroadcast(new Intent("grid").setPackage(getPackageName()));
        });
        activity = this;
    }

    /**
     * Here the target screen is simply started with the given intent.
     */
    public void showInterstitial(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check stops an older instance that is destroyed late from clearing the reference to
        // a newer one.
        if (activity == this) {
            activity = null;
        }
    }
}
