/*
 * A process-wide singleton that caches the popular, random and category lists, plus the next page
 * number for popular and random loading, so screens share one copy. The set methods store a copy
 * of the given list, but the getters return the held list itself. The add methods append to that
 * same list, so changes made through a getter are shared. The first popular page is also kept as
 * JSON in the app's files directory through FileUtils.
 */
package Models;

import Utils.FileUtils;

import com.welneza.art.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constants {
    private static Constants instance;

    public final String FROM_POPULAR = "FROM_POPULAR";
    public final String FROM_RANDOM = "FROM_RANDOM";
    public final String FROM_CATEGORY = "FROM_CATEGORY";

    private List<UWallpaper> popularWallpaperList = new ArrayList<>();
    private List<UWallpaper> randomWallpaperList = new ArrayList<>();
    private List<UCategory> categoryList = new ArrayList<>();
    /**
     * Both page counters start at 0 and change only through their setters.
     */
    private int nextPagePopular = 0;
    private int nextPageRandom = 0;

    /**
     * Created lazily on the first call. synchronized stops two threads from each creating an
     * instance.
     */
    public static synchronized Constants getInstance() {
        if (instance == null) instance = new Constants();
        return instance;
    }

    public List<UWallpaper> getPopularWallpaperList() {
        return popularWallpaperList;
    }

    public void setPopularWallpaperList(List<UWallpaper> list) {
        popularWallpaperList = new ArrayList<>(list);
    }

    public void addPopularWallpapers(List<UWallpaper> list) {
        popularWallpaperList.addAll(list);
    }

    public int getNextPagePopular() {
        return nextPagePopular;
    }

    public void setNextPagePopular(int page) {
        nextPagePopular = page;
    }

    public List<UWallpaper> getRandomWallpaperList() {
        return randomWallpaperList;
    }

    public void setRandomWallpaperList(List<UWallpaper> list) {
        randomWallpaperList = new ArrayList<>(list);
    }

    public void addRandomWallpapers(List<UWallpaper> list) {
        randomWallpaperList.addAll(list);
    }

    public int getNextPageRandom() {
        return nextPageRandom;
    }

    public void setNextPageRandom(int page) {
        nextPageRandom = page;
    }

    public List<UCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<UCategory> list) {
        categoryList = new ArrayList<>(list);
    }

    // the first popular page of the last run, kept on the device
    public List<UWallpaper> getPopularFromLocal() {
        List<UWallpaper> list = FileUtils.readWallpapers(popularFile());
        // Each entry is flagged as read from disk. A missing or unreadable file yields an empty
        // list, because readWallpapers returns one.
        for (UWallpaper wallpaper : list) wallpaper.fromLocal = true;
        return list;
    }

    public void savePopularToLocal(List<UWallpaper> list) {
        FileUtils.writeWallpapers(popularFile(), list);
    }

    private static File popularFile() {
        // App.c() must already be set, which happens in App.onCreate.
        return new File(App.c().getFilesDir(), "popular.json");
    }
}
