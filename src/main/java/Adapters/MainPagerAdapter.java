/*
 * Builds one pager fragment per entry of the pages list, choosing the fragment type from each
 * entry's icon string and using the entry's title as the tab label. The page count and the titles
 * read the list directly, so changes to its size must be followed by notifying the pager.
 */
package Adapters;

import Fragments.CategoriesFragment;
import Fragments.FavouriteWallpapersFragment;
import Fragments.PopularFragment;
import Fragments.RandomFragment;

import Models.BaseCat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public List<BaseCat> pages;

    public MainPagerAdapter(FragmentManager fm, List<BaseCat> pages) {
        super(fm);
        this.pages = pages;

    }

    @Override
    public Fragment getItem(int position) {

        BaseCat cat=pages.get(position);
        // Any icon string other than "0", "1" or "2" falls through to the favourites fragment.
        if (cat.icon.equals("0")){
            return new CategoriesFragment();
        }
        if (cat.icon.equals("1")){
            return new PopularFragment();
        }
        if (cat.icon.equals("2")){
            return new RandomFragment();
        }
        return new FavouriteWallpapersFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return pages.get(position).title ;
    }
}
