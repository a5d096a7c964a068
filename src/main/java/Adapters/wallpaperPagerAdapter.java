/*
 * Backs a ViewPager with one wallpaperItemFragment per UWallpaper, created on demand for each
 * position. update appends more wallpapers and tells the pager its count grew, so new pages appear
 * after the existing ones.
 */
package Adapters;

import Fragments.wallpaperItemFragment;

import Models.UWallpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class wallpaperPagerAdapter extends FragmentStatePagerAdapter {

    // own copy: the activity adds the same pages to its own list
    List<UWallpaper> list;

    public wallpaperPagerAdapter(FragmentManager fm, List<UWallpaper> list) {
        super(fm);
        this.list = new ArrayList<>(list);
    }

    public void update(List<UWallpaper> more) {
        list.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built for each request.
        return new wallpaperItemFragment().newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
