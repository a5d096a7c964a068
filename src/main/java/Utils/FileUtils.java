/*
 * Stores wallpaper lists as JSON files in the app's files directory, using one Moshi adapter for
 * List<UWallpaper>. Every favourites call reads the file again and each change rewrites it in
 * full, so nothing is held in memory between calls. Favourites are matched by id, not by object
 * identity. IOException and JSON data errors are logged and become an empty list or a skipped
 * write.
 */
package Utils;

import Models.UWallpaper;

import android.util.Log;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.welneza.art.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    /**
     * Built once and reused for every read and write.
     */
    private static final JsonAdapter<List<UWallpaper>> wallpapersAdapter = new Moshi.Builder().build()
            .adapter(Types.newParameterizedType(List.class, UWallpaper.class));

    private static File favoritesFile() {
        return new File(App.c().getFilesDir(), "favorites.json");
    }

    // the favourites kept on the device, in the order they were added
    public static List<UWallpaper> init() {
        return readWallpapers(favoritesFile());
    }

    private static void save(List<UWallpaper> list) {
        writeWallpapers(favoritesFile(), list);
    }

    // a list of wallpapers kept as JSON on the device; empty when there is none
    public static List<UWallpaper> readWallpapers(File file) {
        if (!file.exists()) return new ArrayList<>();
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            List<UWallpaper> list = wallpapersAdapter.fromJson(source);
            // fromJson gives null for a JSON null literal. An empty list is returned in its place
            // so callers can add to it.
            return list == null ? new ArrayList<>() : list;
        } catch (IOException | JsonDataException e) {
            Log.e("FileUtils", "reading " + file + " failed", e);
            return new ArrayList<>();
        }
    }

    public static void writeWallpapers(File file, List<UWallpaper> list) {
        // Okio.sink truncates the file first, so the written list replaces whatever was there.
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            wallpapersAdapter.toJson(sink, list);
        } catch (IOException e) {
            Log.e("FileUtils", "writing " + file + " failed", e);
        }
    }

    /**
     * Returns the stored entry with the same id, or null. Objects.equals makes two null ids count
     * as a match.
     */
    public static UWallpaper isOnFavorite(UWallpaper wallpaper) {
        for (UWallpaper favorite : init()) {
            if (Objects.equals(favorite.id, wallpaper.id)) return favorite;
        }
        return null;
    }

    public static void addToFavorite(UWallpaper wallpaper) {
        // An id already stored is skipped, so each id appears at most once through this method.
        if (isOnFavorite(wallpaper) != null) return;
        List<UWallpaper> list = init();
        list.add(wallpaper);
        save(list);
    }

    public static void removeFromFavs(UWallpaper wallpaper) {
        List<UWallpaper> list = init();
        // Every entry with that id is removed. The file is rewritten even when nothing matched.
        list.removeIf(favorite -> Objects.equals(favorite.id, wallpaper.id));
        save(list);
    }

    public static void copyFile(String from, String to) {
        File target = new File(to);
        // The target's folders are created first so FileOutputStream can open the file.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            Log.e("FileUtils", "copying " + from + " to " + to + " failed", e);
        }
    }
}
