/*
 * The constructor queues the task on the shared thread pool. doInBackground shrinks the bitmap by
 * scale, then runs a horizontal and a vertical box-blur pass. onPostExecute hands the result to
 * the AsyncResponse on the main thread. Setting canceled before the work starts skips it, and
 * setting it later suppresses the callback.
 */
package Utils;

import Interfaces.AsyncResponse;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

// scales a bitmap down and box-blurs it off the main thread; starts itself
public class BlureAsyncTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * volatile, so a write from the main thread is seen by the worker thread.
     */
    public volatile boolean canceled = false;
    Bitmap bitmap;
    float scale;
    int radius;
    AsyncResponse response;

    public BlureAsyncTask(Bitmap bitmap, float scale, int radius, AsyncResponse response) {
        this.bitmap = bitmap;
        this.scale = scale;
        this.radius = radius;
        this.response = response;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (canceled) {
            return null;
        }
        Bitmap source = bitmap;
        // hardware bitmaps (Glide on Android 8+) give no pixel access
        if (Build.VERSION.SDK_INT >= 26 && source.getConfig() == Bitmap.Config.HARDWARE) {
            source = source.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Rounded to the nearest pixel with a minimum of 1. For example, width 1080 at scale 0.1
        // gives 108, and a tiny scale still gives at least a 1×1 bitmap.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);

        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two one-dimensional passes make a 2-D box blur. Rows go from pixels into temp, then
        // columns go from temp back into pixels, so the result ends up in pixels.
        if (radius > 0) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, temp, y * w, 1, w, radius);
            }
            for (int x = 0; x < w; x++) {
                blurLine(temp, pixels, x, w, h, radius);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    // one pass of a sliding-window box blur along a row (step 1) or a column (step width)
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        // Window size. Radius 2 gives 5 pixels, each weighing one fifth.
        int div = radius * 2 + 1;
        int a = 0, r = 0, g = 0, b = 0;
        // Primes the sums for the window centred on index 0. Positions before 0 repeat the edge
        // pixel through clamp, so radius 2 adds p0 three times plus p1 and p2.
        for (int i = -radius; i <= radius; i++) {
            int p = in[start + clamp(i, length) * step];
            // The unsigned shift keeps alpha 255 at 255 instead of turning it negative.
            a += p >>> 24;
            r += (p >> 16) & 0xff;
            g += (p >> 8) & 0xff;
            b += p & 0xff;
        }
        for (int i = 0; i < length; i++) {
            // Each channel average truncates, so the sum 1274 over 5 gives 254.
            out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
            // After writing index i, the window slides. The pixel at i-radius drops out and the
            // pixel at i+radius+1 comes in, giving the sums for the window centred on i+1.
            int old = in[start + clamp(i - radius, length) * step];
            int next = in[start + clamp(i + radius + 1, length) * step];
            a += (next >>> 24) - (old >>> 24);
            r += ((next >> 16) & 0xff) - ((old >> 16) & 0xff);
            g += ((next >> 8) & 0xff) - ((old >> 8) & 0xff);
            b += (next & 0xff) - (old & 0xff);
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        super.onPostExecute(blurred);
        if (!canceled && blurred != null) {
            response.processFinish(blurred);
        }
    }
}
