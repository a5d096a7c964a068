package com.welneza.art;

import Adapters.CategoryAdapter;

import Fragments.CategoriesFragment;
import Models.UCategory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would (the README's start command): the content-server stand-in, then App and
 * MainActivity under Robolectric, pointed at it. Writes a screenshot of the main screen to target/main-screen.png
 * and prints the tabs and what the first tab lists. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CategoriesFragment categories = (CategoriesFragment) main.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = categories.requireView().findViewById(R.id.recyclerView);
        // Categories arrive from the content server asynchronously, so the list is still empty
        // right after setup.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Three more seconds of idling give work queued after the first items time to finish
        // before the screen is drawn.
        long end = System.currentTimeMillis() + 3000;
        idleUntil(() -> System.currentTimeMillis() > end);

        View screen = main.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080x1920 so the drawing fills the bitmap of
        // the same size below.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Content server: " + server.baseUrl());
        PagerAdapter tabs = ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
        for (int i = 0; i < tabs.getCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getPageTitle(i));
        }
        // Ad entries are printed too, with their jsonFilePath, instead of being skipped.
        for (UCategory category : ((CategoryAdapter) list.getAdapter()).list) {
            System.out.println("Category " + category.id + ": " + category.title + (category.isAds ? " (ad: " + category.jsonFilePath + ")" : ""));
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
