/*
 * Caches the display size in pixels in static fields; both stay 0 until Init has run with a
 * Context.
 */
package Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Uscreen {

    public static int width, height;

    public static void Init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
