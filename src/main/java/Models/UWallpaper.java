/*
 * Wallpaper row parsed by Moshi, with @Json mapping the server's snake_case keys, plus transient
 * download state that JSON never touches. Links are built by prefixing the stored paths with
 * Config.wallpaperBase. download() fetches the full image on a background thread into the app's
 * private wallpapers folder and reports to up to two registered callbacks on the main thread. The
 * presence of that file is what marks a wallpaper as downloaded, while a copy in the public
 * Pictures folder marks it as saved to the gallery.
 */
package Models;

import Config.Config;

import Interfaces.UCallback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.moshi.Json;
import com.welneza.art.App;
import com.welneza.art.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UWallpaper {
    public String id;
    public String title;
    public String image;
    @Json(name = "thumb_variant")
    public String thumbVariant;
    @Json(name = "hd_variant")
    public String hdVariant;
    @Json(name = "category_id")
    public String categoryId;
    public int downloads;
    public int views;
    public int favorites;

    // not part of the JSON
    transient boolean fromLocal;
    /**
     * Prevents a second fetch of the same object while one is running. It is cleared on the main
     * looper once the fetch ends.
     */
    transient boolean downloading;
    /**
     * Two slots let two screens both hear about one download. Each setter replaces the earlier
     * callback in its slot.
     */
    transient UCallback downloadCallback1;
    transient UCallback downloadCallback2;

    /**
     * Always prefixes with the base, so image must be a relative path here, unlike UCategory
     * thumbnails.
     */
    public String getLink() {
        return Config.wallpaperBase + image;
    }

    public String getThumbLink() {
        return Config.wallpaperBase + thumbVariant;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * For id "42" this gives <filesDir>/wallpapers/42.jpg. isDownloaded and the share and save
     * features all rely on this path.
     */
    public String getDownloadPath() {
        return new File(new File(App.c().getFilesDir(), "wallpapers"), id + ".jpg").getPath();
    }

    /**
     * The gallery copy goes to Pictures/<app name>/<id>.jpg.
     */
    public String getSavedPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                App.c().getString(R.string.app_name));
        return new File(dir, id + ".jpg").getPath();
    }

    public boolean isDownloaded() {
        return new File(getDownloadPath()).exists();
    }

    public boolean isSaved() {
        return new File(getSavedPath()).exists();
    }

    public boolean isFromLocal() {
        return fromLocal;
    }

    public void setDownloadCallback1(UCallback callback) {
        downloadCallback1 = callback;
    }

    public void setDownloadCallback2(UCallback callback) {
        downloadCallback2 = callback;
    }

    /**
     * Even the already-downloaded case is posted rather than run inline. deliver reads the
     * callback fields when it runs, so callbacks set right after calling download() still get the
     * result.
     */
    public void download() {
        Handler handler = new Handler(Looper.getMainLooper());
        if (isDownloaded()) {
            handler.post(() -> deliver(0));
            return;
        }
        // A repeat call during a fetch starts nothing new. Its caller is notified through the same
        // callbacks when the running fetch finishes.
        if (downloading) return;
        downloading = true;
        final String link = getLink();
        final File file = new File(getDownloadPath());
        // The network I/O runs on a plain thread, off the main thread.
        new Thread(() -> {
            int code = fetch(link, file);
            // The reset and the delivery happen together on the main looper, so a download() call
            // made from a callback sees downloading as false.
            handler.post(() -> {
                downloading = false;
                deliver(code);
            });
        }).start();
    }

    // 0 when the file is in place, else the HTTP code or -1
    private static int fetch(String link, File file) {
        // The parent folder is created first because the temporary file must sit in the same
        // folder for the rename below.
        File dir = file.getParentFile();
        dir.mkdirs();
        File temp = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            try {
                int code = connection.getResponseCode();
                // Any status other than 200, e.g. 404, is returned as is and reaches the
                // callbacks' onFaild.
                if (code != HttpURLConnection.HTTP_OK) return code;
                // The download is written to a .part file and renamed into place afterwards. The
                // final path therefore appears only once it is complete, so isDownloaded never
                // sees a half-written image.
                temp = File.createTempFile(file.getName(), ".part", dir);
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                }
                // If the rename fails, the temporary file is removed. Success is still reported if
                // the target exists anyway, for example because an earlier copy is already in
                // place.
                if (temp.renameTo(file)) return 0;
                temp.delete();
                return file.exists() ? 0 : -1;
            } finally {
                // Runs on every return and also when an exception is thrown.
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e("UWallpaper", "download failed: " + link, e);
            if (temp != null) temp.delete();
            return -1;
        }
    }

    /**
     * Snapshots both slots so each callback is called at most once per delivery. On success each
     * one receives this wallpaper.
     */
    private void deliver(int code) {
        UCallback callback1 = downloadCallback1;
        UCallback callback2 = downloadCallback2;
        if (code == 0) {
            if (callback1 != null) callback1.onDataReady(this);
            if (callback2 != null) callback2.onDataReady(this);
        } else {
            if (callback1 != null) callback1.onFaild(code);
            if (callback2 != null) callback2.onFaild(code);
        }
    }
}
