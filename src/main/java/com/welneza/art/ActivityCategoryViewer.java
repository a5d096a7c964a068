/*
 * Shows a three-column grid of wallpapers for the category held in the static category field,
 * which must be set before the activity starts or the activity finishes at once. Remote categories
 * are fetched page by page through RetrofitAPI: page counts successful loads and CurrentPage
 * records which page the latest request asked for. The adapter's load-more callback,
 * pull-to-refresh and the retry view all lead into loadData. The "-105" category instead reads
 * saved favorites from FileUtils through showFavorite. The progress bar, the grid and the four
 * retry views are switched between loading, content and retry states.
 */
package com.welneza.art;

import Adapters.WallpaperAdapter;

import Interfaces.LoadMoreCallBack;
import Interfaces.UCallback;

import Models.Constants;
import Models.RetrofitAPI;
import Models.UCategory;

import Utils.FileUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.ui.BassActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("SetTextI18n")
public class ActivityCategoryViewer extends BassActivity {
    /**
     * Static so the launching code can hand over the category before the activity exists; it is
     * read on every load, refresh and retry and is never cleared here.
     */
    public static UCategory category;
    TextView title;
    ImageView close;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    View textViewTryAgain;
    View textViewTryAgain1;
    View imageTryAgain1;
    View tryAgain;
    RetrofitAPI retrofitAPI;
    GridLayoutManager gd;
    /**
     * Number of pages loaded successfully; it is sent as the requested page and reset to 0 on
     * refresh.
     */
    int page = 0;
    /**
     * Page number of the latest request; it differs from page once that request succeeds, which
     * lets the retry button tell a failed load from a finished one.
     */
    int CurrentPage = 0;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_viewer);
        // Without a category there is nothing to title or load, so the screen closes.
        if (category == null)
            finish();
        else {
            title = findViewById(R.id.title);
            close = findViewById(R.id.close);

            title.setText(category.title);
            recyclerView = findViewById(R.id.recyclerView);

            retrofitAPI = new RetrofitAPI();
            swipeRefreshLayout = findViewById(R.id.refresh);
            swipeRefreshLayout.setEnabled(true);

            adapter = new WallpaperAdapter(new ArrayList<>(), ActivityCategoryViewer.this);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            findViewById(R.id.progressBar).setVisibility(View.GONE);

            // Load-more events fetch the next page, but not for favorites, which arrive as one
            // whole list.
            adapter.loadMore(new LoadMoreCallBack() {
                @Override
                public void loadMore() {
                    if (!Objects.equals(category.id, "-105") && !category.id.equals("-105"))
                        loadData();
                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefreshLayout.setRefreshing(true);
                    if (!Objects.equals(category.id, "-105") && !category.id.equals("-105")) {
                        // Refresh starts over at page 0 with an emptied list, so new results are
                        // not appended after the old ones.
                        page = 0;
                        adapter.list = new ArrayList<>();
                        adapter.notifyDataSetChanged();
                        loadData();
                    } else
                        showFavorite();
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            tryAgain = findViewById(R.id.tryAgain);
            textViewTryAgain1 = findViewById(R.id.textViewTryAgain1);
            textViewTryAgain = findViewById(R.id.textViewTryAgain);
            imageTryAgain1 = findViewById(R.id.imageViewTryAgain);

            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Objects.equals(category.id, "-105") && !category.id.equals("-105")) {
                        // Example: page 0 succeeds, so page becomes 1 while CurrentPage stays 0,
                        // and retry only calls update with an empty list and true; if the request
                        // for page 1 then fails, both are 1 and retry requests page 1 again.
                        if (CurrentPage == page)
                            loadData();
                        else {
                            adapter.update(new ArrayList<>(), true, page, Constants.getInstance().FROM_CATEGORY);
                        }
                    } else {
                        showFavorite();
                    }
                }
            });

            // Start in the loading state until the first result or failure arrives.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            viewVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            CurrentPage = page;

            // category "-105" lists the locally saved favorites instead of remote data
            if (!Objects.equals(category.id, "-105") && !category.id.equals("-105"))
                loadData();
            else
                showFavorite();
        }
    }

    /**
     * Only a success increments page, so after a failure the same page is requested again.
     */
    private void loadData() {
        CurrentPage = page;
        retrofitAPI.loadWallpaperByCategory(new UCallback() {
            @Override
            public void onDataReady(Object data) {
                List data1 = (List) data;
                Log.e("TAG1", "loadData1: " + data1.size());
                Log.e("TAG1", "page: " + page);

                findViewById(R.id.progressBar).setVisibility(View.GONE);
                viewVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                page++;
                // page is incremented first, so the adapter receives the count of loaded pages; an
                // empty result passes true as the second argument.
                adapter.update(data1, data1.isEmpty(), page, Constants.getInstance().FROM_CATEGORY);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFaild(int code) {
                failToGetData();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, page, category.id);
    }

    /**
     * Shows the retry views in place of the grid and stops both spinners.
     */
    void failToGetData() {
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        viewVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showFavorite() {
        // Copied into a new list so the adapter gets its own list object.
        List list = new ArrayList<>(FileUtils.init());
        Log.e("TAG", "showFavorite: " + list.size());
        // With no favorites the retry views are shown instead of an empty grid.
        if (list.size() == 0) {
            viewVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            viewVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Passes -1 and "favorite" where category loads pass a page number and FROM_CATEGORY.
            adapter.update(list, true, -1, "favorite");
        }
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The four retry widgets always share one visibility.
     */
    private void viewVisibility(int visibility) {
        imageTryAgain1.setVisibility(visibility);
        textViewTryAgain1.setVisibility(visibility);
        textViewTryAgain.setVisibility(visibility);
        tryAgain.setVisibility(visibility);
    }
}
