/*
 * Gallery export built on FileUtils.copyFile. The media scan is requested even when the copy
 * failed, because copyFile only logs its errors.
 */
package Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.welneza.art.R;

import java.io.File;

public class ImageUtils {

    // copies a downloaded image into Pictures/<app name>/ and lets the gallery index it
    public static void copyImageToGallery(Context context, String path) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // The source's file name is kept, so exporting the same image again overwrites the earlier
        // copy.
        File destination = new File(dir, new File(path).getName());
        FileUtils.copyFile(path, destination.getPath());
        MediaScannerConnection.scanFile(context, new String[]{destination.getPath()}, null, null);
    }
}
