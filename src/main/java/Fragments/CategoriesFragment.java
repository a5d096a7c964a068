/*
 * Shows a list of categories in a RecyclerView with pull-to-refresh. When the view is created and
 * on each refresh, showData installs a new empty adapter. It then fills that adapter from the
 * category list cached in Constants, or, if that list is empty, fetches categories through
 * RetrofitAPI. The refresh spinner stays on during a fetch and goes off when the callback reports
 * data or failure. Views are looked up in onViewCreated, so showData and loadData1 depend on it
 * having run first.
 */
package Fragments;

import Adapters.CategoryAdapter;

import Interfaces.UCallback;

import Models.Constants;
import Models.RetrofitAPI;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.R;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends BaseFragment {

    RecyclerView recyclerView;
    CategoryAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    View parent;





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
        // Each swipe runs the same path as the first load, so a refresh re-reads the cache before
        // it goes to the network.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                showData();
            }
        });
        showData();


    }


    void showData(){
        // A new empty adapter each time means a refresh drops the rows on screen before refilling
        // them.
        adapter = new CategoryAdapter(new ArrayList<>(),getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The spinner is switched off here, and loadData1 turns it back on only when a network
        // fetch is needed.
        swipeRefreshLayout.setRefreshing(false);
        // With a non-empty cache, nothing is requested, so pulling to refresh just redisplays the
        // cached categories.
        if (!Constants.getInstance().getCategoryList().isEmpty()){
            adapter.update(Constants.getInstance().getCategoryList());

        }
        else loadData1();

    }






    public void loadData1(){
        swipeRefreshLayout.setRefreshing(true);
        // The callback's object is cast to a raw List and handed to the adapter unchanged; the
        // trailing 0 is passed through as given.
        new RetrofitAPI().loadCategories(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                List list =  (List)(obj);


                Log.e("TAG1", "loadData1: "+list.size() );
                adapter.update(list);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFaild(int errorCode) {
                // On failure the adapter stays empty and only the spinner is cleared.
                swipeRefreshLayout.setRefreshing(false);

            }
        },0);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }




}
