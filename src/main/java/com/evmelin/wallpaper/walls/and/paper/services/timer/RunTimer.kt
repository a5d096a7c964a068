/*
 * Drives the wallpaper timer of a TimerService. runTimer sets favourite 0 on the calling thread,
 * then a main-thread Handler ticks once a second. Whenever the countdown reaches zero, it starts a
 * thread that sets the next favourite. The loop stops itself once TimerService.instance is no
 * longer this service. setFavouriteWallpaper downloads a missing file, crops and scales it to
 * Uscreen's size, and applies it according to the "screen" preference.
 */
package com.evmelin.wallpaper.walls.and.paper.services.timer

import Utils.FileUtils
import Utils.Uscreen
import Utils.prefloader
import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.welneza.art.App
import java.io.File
import java.net.URL

// Sets the favourites as wallpaper one after another, every interval, and counts down in the notification.
fun runTimer(service: TimerService) {
    // Minutes become milliseconds. A 5-minute step gives 300000, so the first switch comes on the
    // tick 300 seconds in. A 0-minute step switches on every tick.
    val interval = App.c().currentTimer.minutes * 60000
    val handler = Handler(Looper.getMainLooper())
    var index = 0
    var left = interval
    Uscreen.Init(service)
    handler.post(object : Runnable {
        override fun run() {
            // An identity check: when another service replaces this one, or the instance is
            // cleared, the tick isn't rescheduled and the loop ends.
            if (TimerService.instance !== service) return
            if (left <= 0) {
                // Copied into a val so the worker thread gets this tick's index.
                val next = ++index
                Thread { setFavouriteWallpaper(service, next) }.start()
                left = interval
            }
            // updateTimerDisplay stops the service at 1000 ms or less, so the last second shows as 1001
            service.updateTimerDisplay(left + 1)
            left -= 1000
            handler.postDelayed(this, 1000)
        }
    })
    setFavouriteWallpaper(service, 0)
}

private fun setFavouriteWallpaper(service: TimerService, index: Int) {
    try {
        val walls = FileUtils.init()
        if (walls.isEmpty()) return
        // Wraps around the list, so index 5 with 3 favourites picks the third (5 % 3 = 2). The
        // list is re-read each time, so favourites changed meanwhile count at the next switch.
        val wallpaper = walls[index % walls.size]
        val file = File(wallpaper.getDownloadPath())
        if (!wallpaper.isDownloaded()) {
            file.parentFile?.mkdirs()
            // The download goes to a .part file that is renamed only after the copy finishes, so
            // the final path appears only when the file is complete.
            val part = File(file.path + ".part")
            URL(wallpaper.getLink()).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
            part.renameTo(file)
        }
        // A file that can't be decoded gives null here. The exception that follows is caught and
        // logged below.
        val bitmap = BitmapFactory.decodeFile(file.path)
        // crop centred to the screen's ratio, then scale to the screen
        val ratio = Uscreen.height.toFloat() / Uscreen.width
        val bw = bitmap.width
        val bh = bitmap.height
        // An image taller than the screen ratio keeps its full width and loses height. For
        // example, with Uscreen 1080×2400 (ratio about 2.22), a 1000×3000 image gives w 1000 and h
        // 2222, cutting 389 rows from the top and from the bottom.
        val w = if (bh.toFloat() / bw > ratio) bw else (bh / ratio).toInt()
        val h = if (bh.toFloat() / bw > ratio) (bw * ratio).toInt() else bh
        val crop = Bitmap.createBitmap(bitmap, (bw - w) / 2, (bh - h) / 2, w, h)
        val scaled = Bitmap.createScaledBitmap(crop, Uscreen.width, Uscreen.height, true)
        val manager = WallpaperManager.getInstance(service)
        val screen = prefloader.LoadPref("screen")
        // Screen 0 sets only the home wallpaper, 1 only the lock screen, and any other value both.
        // A missing key reads as 0.
        if (screen != 1) manager.setBitmap(scaled, null, true, WallpaperManager.FLAG_SYSTEM)
        if (screen != 0) manager.setBitmap(scaled, null, true, WallpaperManager.FLAG_LOCK)
    } catch (e: Exception) {
        Log.e("TimerService", "Error setting wallpaper", e)
    }
}
