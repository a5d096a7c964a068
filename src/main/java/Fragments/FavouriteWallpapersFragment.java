/*
 * Shows the wallpapers returned by FileUtils.init() in a grid whose column count comes from the
 * "grid" preference, or a placeholder view when that call returns nothing. showFavorite does all
 * the work: it runs once the view exists, on each pull-to-refresh, and on each "grid" broadcast
 * received while the fragment is resumed. Each run rebuilds the adapter and the layout manager
 * from scratch. Scroll-state changes are reported to MainActivity.scrollingDown as a flag that is
 * false only when the list cannot scroll further up.
 */
package Fragments;

import Adapters.WallpaperAdapter;

import Config.Config;

import Models.UWallpaper;

import Utils.FileUtils;
import Utils.prefloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.MainActivity;
import com.welneza.art.R;

import java.util.ArrayList;
import java.util.List;

public class FavouriteWallpapersFragment extends BaseFragment {

    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View parent;
    GridLayoutManager gd;

    /**
     * A fresh receiver is created and registered in each onResume, and onPause unregisters that
     * same instance, so this field must hold the one currently registered.
     */
    BroadcastReceiver receiver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void shuffle() {
        super.shuffle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_fragment_view,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setEnabled(true);
        // No extra reset is needed before reloading, because showFavorite builds a new adapter and
        // stops the spinner itself.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                showFavorite();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false when the list is already at its top, so false
                // is sent at the top and true anywhere below it.
                if (!recyclerView.canScrollVertically(-1)) {
                    MainActivity.scrollingDown.onScroll(false);
                } else {
                    MainActivity.scrollingDown.onScroll(true);
                }
            }
        });
        // This runs last, after the refresh layout and recycler view are looked up, because
        // showFavorite uses both.
        showFavorite();
    }



    private void showFavorite(){

        // A stored value of 0 counts as unset: 0 becomes Config.COLUMN_COUNT_BY_DEFAULT, while a
        // stored 3 gives a three-column grid.
        int pref = prefloader.LoadPref("grid");
        if (pref ==0){
            pref =Config.COLUMN_COUNT_BY_DEFAULT;
        }
        List<UWallpaper> list = new ArrayList<>();
        list.addAll( FileUtils.init());
        adapter = new WallpaperAdapter(new ArrayList<UWallpaper>(),getActivity());

        // With nothing to show, the placeholder replaces the list and no adapter is attached on
        // this pass.
        if (list.size()==0){
            parent.findViewById(R.id.placeHolder).setVisibility(
                View.VISIBLE
            );
            recyclerView.setVisibility(View.GONE);
        }
        else {
            parent.findViewById(R.id.placeHolder).setVisibility(
                    View.GONE
            );
            recyclerView.setVisibility(View.VISIBLE);
            // The layout manager is rebuilt on every call so that a column count changed through
            // the "grid" broadcast takes effect.
            gd = new GridLayoutManager(getActivity(), pref);
            recyclerView.setLayoutManager(gd);
            adapter.update(list,true,-1, "hhfhfhf");
            recyclerView.setAdapter(adapter);
        }

        // This is reached from both branches, so the refresh spinner always stops, even when the
        // placeholder is shown.
        swipeRefreshLayout.setRefreshing(false);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("grid");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                showFavorite();

            }
        };
        // The RECEIVER_NOT_EXPORTED constant exists only from API 33. On those versions the
        // receiver is registered as not exported, so it does not take broadcasts sent by other
        // apps.
        if (Build.VERSION.SDK_INT >= 33) {
            requireActivity().registerReceiver(receiver,
                    intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else{
            requireActivity().registerReceiver(receiver,intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; the receiver is only active while the
        // fragment is resumed.
        requireActivity().unregisterReceiver(receiver);
    }
}
