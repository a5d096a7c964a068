/*
 * Checks that MainActivity starts with a four-page ViewPager titled Categories, Popular, Random
 * and Favourites in that order. It also checks that the categories list fills with the four
 * categories the server returns, waiting through idleUntil because they arrive asynchronously on
 * the main looper.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;

import Fragments.CategoriesFragment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTest {

    @Test
    public void startShowsTabsAndCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Categories", pager.getAdapter().getPageTitle(0));
        assertEquals("Popular", pager.getAdapter().getPageTitle(1));
        assertEquals("Random", pager.getAdapter().getPageTitle(2));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(3));
        RecyclerView categories = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoriesFragment).findFirst().get()
                .requireView().findViewById(R.id.recyclerView);
        idleUntil(() -> categories.getAdapter().getItemCount() == 4);
    }
}
