/*
 * Shows one wallpaper: the stored full image if it is already downloaded, otherwise a thumbnail
 * while a download runs, then the stored file once the download callback fires. A like button
 * toggles favorite state through FileUtils, and its icon is refreshed after each tap and on
 * resume. Tapping the image opens ActivityImageViewer with a shared-element transition, handing
 * the wallpaper over through a static field. RetrofitAPI.postData is sent code 2 on favoriting, 0
 * on download completion and 1 on opening the viewer. The click handlers dereference wallpaper, so
 * it has to be set through newInstance before the view is shown.
 */
package Fragments;

import Interfaces.UCallback;

import Models.RetrofitAPI;
import Models.UWallpaper;

import Utils.FileUtils;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.welneza.art.ActivityImageViewer;
import com.welneza.art.App;
import com.welneza.art.R;
import com.welneza.art.WallpaperListViewer;

public class wallpaperItemFragment extends Fragment implements ComponentCallbacks2 {

    /**
     * When this is null, neither image branch in onViewCreated runs and both views stay empty.
     */
    UWallpaper wallpaper;
    ImageView image,like,thumbnail;
    View parent;
    RetrofitAPI retrofitAPI = new RetrofitAPI();

    /**
     * Called on an existing instance, it returns a different new fragment with the wallpaper
     * assigned and leaves the receiver unchanged.
     */
    public wallpaperItemFragment newInstance(UWallpaper wallpaper){
        wallpaperItemFragment wallpaperItemFragment = new wallpaperItemFragment();
        wallpaperItemFragment.wallpaper = wallpaper;
        return wallpaperItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wallpaper_layout_fragment,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parent = view;
        thumbnail = view.findViewById(R.id.thumbnail);
        image = parent.findViewById(R.id.image);
        like = parent.findViewById(R.id.like);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null result means the wallpaper is already a favorite, so the tap removes
                // it; otherwise code 2 is posted and it is added.
                if (FileUtils.isOnFavorite(wallpaper)!=null){
                    FileUtils.removeFromFavs(wallpaper);
                }
                else {
                    retrofitAPI.postData(wallpaper.id,2);
                    FileUtils.addToFavorite(wallpaper);
                }
                updateLike();
            }
        });
        updateLike();
        // A downloaded wallpaper is read straight from storage. Otherwise the thumbnail link fills
        // the main image until the download finishes.
        if (wallpaper !=null&&wallpaper.isDownloaded()){
            loadImageFromStorage();
        }
        else if (wallpaper!=null) {
            loadThumbnail();
            // The callback is set before download() is called, since completion is reported only
            // through it.
            wallpaper.setDownloadCallback2(new UCallback() {
                @Override
                public void onDataReady(Object obj) {
                    retrofitAPI.postData(wallpaper.id,0);
                    loadImageFromStorage();
                }

                @Override
                public void onFaild(int errorCode) {

                }
            });
            wallpaper.download();

        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWallpaperActivity();
            }
        });



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback stops a finished download from loading into views that no longer
        // exist.
        if (wallpaper != null) {
            wallpaper.setDownloadCallback2(null);
        }
    }

    private void loadThumbnail(){
        try{

            if (wallpaper!=null&&wallpaper.id!=null){
                // The loading drawable shows until the thumbnail arrives, and any exception from
                // Glide leaves the view unchanged.
                Glide.with(App.c()).load(wallpaper.getThumbLink()).
                        placeholder(R.drawable.loading).into(image);
            }
        }catch (Exception e){}

    }
    private void loadImageFromStorage(){
        // The stored file replaces whatever is in both views, including the thumbnail shown
        // earlier in the main image.
        Glide.with(App.c()).load(wallpaper.getDownloadPath())

                .into(thumbnail);
        Glide.with(App.c()).load(wallpaper.getDownloadPath())

                .into(image);
    }


    void updateLike(){
        if (FileUtils.isOnFavorite(wallpaper)!=null){
            like.setImageResource(R.drawable.ic_like);
        }
        else {
            like.setImageResource(R.drawable.ic_like_empty);
        }
    }

    private void showWallpaperActivity(){
        // The viewer reads the wallpaper from this static field, so it must be set before the
        // activity starts.
        ActivityImageViewer.wallpaper = wallpaper;
        retrofitAPI.postData(wallpaper.id,1);
        Intent intent = new Intent(requireActivity(), ActivityImageViewer.class);
      // The cast requires the host activity to be WallpaperListViewer, whose header becomes a
      // shared transition element.
      Pair<View, String> p1 = Pair.create(((WallpaperListViewer)requireActivity()).header, "header");
        Pair<View, String> p3 = Pair.create(image, "image");

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(requireActivity(), p1, p3,p3);
        // Starting from the activity routes the request-code-1 result to the host activity, not to
        // this fragment.
        requireActivity().startActivityForResult(intent, 1, options.toBundle());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking on resume shows favorite changes made while this fragment was paused, for
        // example in the viewer.
        updateLike();

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
