/*
 * Shows a paged grid of wallpapers fetched through RetrofitAPI.loadRondom, reusing the list and
 * next page held in Constants when that list is non-empty. showData builds the grid and adapter
 * and hooks the adapter's load-more callback to loadData1. Each successful response advances page
 * and appends its items. While a request is pending, a load-more call sends the adapter an empty
 * update flagged true instead of a new request. Pull-to-refresh restarts at page 0, and a "grid"
 * broadcast while resumed rebuilds everything through showData.
 */
package Fragments;

import Adapters.WallpaperAdapter;

import Config.Config;

import Interfaces.LoadMoreCallBack;
import Interfaces.UCallback;

import Models.Constants;
import Models.RetrofitAPI;
import Models.UWallpaper;

import Utils.prefloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.R;

import java.util.ArrayList;
import java.util.List;

public class RandomFragment extends BaseFragment {

    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View parent;
    /**
     * page advances only on a successful response. CurrentPage records the page of the request
     * most recently sent.
     */
    int page =0;
    int CurrentPage = 0;
    int scrollTo = 0;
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
        return inflater.inflate(R.layout.main_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parent = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setEnabled(true);

        // The current list is cleared and redrawn before page 0 is fetched again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                page = 0;
                adapter.list = new ArrayList<>();
                adapter.notifyDataSetChanged();
                loadData1();
            }
        });

        showData();


    }

    /**
     * The spinner is switched off at the end of both branches. When nothing is cached, loadData1
     * stops it again once its response arrives.
     */
    private void showData(){
        int pref = prefloader.LoadPref("grid");
        if (pref ==0){
            pref =Config.COLUMN_COUNT_BY_DEFAULT;
        }
        GridLayoutManager gd;

            gd = new GridLayoutManager(getActivity(), pref);
        recyclerView.setLayoutManager(gd);
        adapter = new WallpaperAdapter(new ArrayList<UWallpaper>(),getActivity());

        if (Constants.getInstance().getRandomWallpaperList().isEmpty()) loadData1();
        else {
            // When resuming from Constants, CurrentPage is left as it was, so the next load-more
            // fetches this page unless the two happen to match.
            page = Constants.getInstance().getNextPageRandom();
            adapter.update(Constants.getInstance().getRandomWallpaperList(),false,page,Constants.getInstance().FROM_RANDOM);

        }
        adapter.loadMore(new LoadMoreCallBack() {
            @Override
            public void loadMore() {
                // When no request has succeeded since the last one was sent (CurrentPage equals
                // page), an empty list is passed to the adapter with a true flag in place of a
                // duplicate request. For example, after page 0 is sent and before it returns, both
                // values are 0.
                if (CurrentPage!=page)
                   loadData1();
                else adapter.update(new ArrayList<UWallpaper>(),true,page,Constants.getInstance().FROM_RANDOM);

            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }




    public void loadData1(){
        // This runs before the request so the load-more guard sees the pending page.
        CurrentPage = page;
        new RetrofitAPI().loadRondom(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List<UWallpaper> list =  (List<UWallpaper>)(obj);
                Log.e("TAG1", "loadData1: "+list.size() );
                Log.e("TAG1", "page: "+page);
                page ++;
                // The page passed to the adapter is the counter after it has been incremented, and
                // the flag is true only for an empty response.
                adapter.update(list,list.isEmpty(),page,Constants.getInstance().FROM_RANDOM);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFaild(int errorCode) {
                // A failure leaves page equal to CurrentPage, so later load-more calls take the
                // empty-update branch until a refresh.
                swipeRefreshLayout.setRefreshing(false);

            }
        },page);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on each resume and must be unregistered in onPause before the
        // next one replaces the field.
        IntentFilter intentFilter = new IntentFilter("grid");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showData();
            }
        };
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
        requireActivity().unregisterReceiver(receiver);
    }
}
