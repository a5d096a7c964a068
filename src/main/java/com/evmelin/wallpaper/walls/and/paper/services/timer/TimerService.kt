/*
 * Runs a foreground service that shows remaining time in a custom notification. It ends when the
 * time runs out, the screen turns off or the close view is tapped. onCreate publishes itself
 * through the static instance, builds the notification around two RemoteViews, registers
 * actionReceiver and launches runTimer on a background coroutine. updateTimerDisplay writes the
 * formatted time into the views and reposts the notification. The receiver, onStartCommand and a
 * zero reading all call stopTimer, and stopSelf then leads to onDestroy, which clears instance and
 * unregisters the receiver.
 */
package com.evmelin.wallpaper.walls.and.paper.services.timer

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.welneza.art.MainActivity
import com.welneza.art.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimerService : Service() {
    /**
     * Cancelled by each updateTimerDisplay call, and cancelled and cleared by stopTimer. Null
     * means there is nothing to cancel.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Normal and expanded views, both inflated from custom_player. updateTimerDisplay writes the
     * time into both, so either notification size shows it.
     */
    lateinit var notificationLayout: RemoteViews
    lateinit var bigNotificationLayout: RemoteViews
    var foregroundNotification: Notification? = null

    @SuppressLint("InlinedApi")
    override fun onCreate() {
        super.onCreate()
        instance = this
        createNotificationChannel()
        val channelId = "foreground_service_channel"
        val channelName: String = getString(R.string.app_name)
        notificationLayout = RemoteViews(packageName, R.layout.custom_player)
        bigNotificationLayout = RemoteViews(packageName, R.layout.custom_player)
        val pendingActivityIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setContentTitle(channelName)
        builder.setContentText("Background recording working")
        builder.setCustomContentView(notificationLayout)
        builder.setCustomBigContentView(bigNotificationLayout)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setContentIntent(pendingActivityIntent)
        builder.setOngoing(true)

        foregroundNotification = builder.build()

        // Tapping the close view sends a "close" broadcast, which actionReceiver turns into a
        // stopTimer call.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            Intent("close"),
            PendingIntent.FLAG_IMMUTABLE
        )

        notificationLayout.setOnClickPendingIntent(R.id.close, pendingIntent)
        bigNotificationLayout.setOnClickPendingIntent(R.id.close, pendingIntent)

        // Promotes the service to the foreground half a second later on the main thread, under id
        // 101. updateTimerDisplay reposts with the same id, so it replaces this notification
        // instead of adding another.
        Handler(Looper.getMainLooper()).postDelayed({
            startForeground(101, foregroundNotification)
        }, 500)

        // Register receiver
        val filter = IntentFilter()
        filter.addAction("play")
        filter.addAction("next")
        filter.addAction("onTop")
        filter.addAction("prev")
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction("close")
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                // From Android 13 an export flag must be passed when registering for non-system
                // actions such as "close".
                registerReceiver(actionReceiver, filter, RECEIVER_EXPORTED)
            }
            else{
                registerReceiver(actionReceiver, filter)
            }
        } catch (e: Exception) {
            Log.e("TimerService", "Error registering receiver", e)
        }
        CoroutineScope(Dispatchers.IO).launch {
            runTimer(this@TimerService)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance= null
        //Unregister receiver
        try {
            // Throws IllegalArgumentException if registration in onCreate failed, and that case is
            // only logged.
            unregisterReceiver(actionReceiver)
        } catch (e: IllegalArgumentException) {
            Log.e("TimerService", "Receiver not registered", e)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A start intent with a "close" extra stops the service. Any other start just returns the
        // default result.
        if (intent?.hasExtra("close") == true) {
            stopTimer()
            Log.e("tag61", "finishing")
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun createNotificationChannel() {
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            "foreground_service_channel",
            "Wallpapers Service Channel",
            NotificationManager.IMPORTANCE_HIGH
        )
        // Sets whether notifications posted to this channel should display notification lights
        channel.enableLights(true)
        // Sets the notification light color for notifications posted to this channel
        channel.lightColor = Color.RED
        // Sets whether notification posted to this channel should vibrate.
        channel.enableVibration(true)
        // Sets the pattern of vibrations sent to this channel
        channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * stopSelf leads to onDestroy. Each caller in this class reaches this method on the main
     * thread, which the toast needs.
     */
    fun stopTimer() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
        Toast.makeText(this, getString(R.string.timer_stop), Toast.LENGTH_SHORT).show()
        countDownTimer?.cancel()
        countDownTimer = null;
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Splits the remaining milliseconds into whole units and shows at most two of them. For
     * 3,725,000 the result is hours 1 and minutes 62-60=2, giving "1 h 2 min" with the seconds
     * dropped. For 125,000 the result is minutes 2 and seconds 125-120=5, giving "2 min 5 sec".
     */
    fun updateTimerDisplay(millisUntilFinished: Int) {
        countDownTimer?.cancel()
        // The views, the notification and stopTimer's toast are all handled on the main thread,
        // whatever thread calls this method.
        Handler(Looper.getMainLooper()).post {
            try {
                var hours = 0
                val hourDuration: Long = 3600000
                var minutes = 0
                val minuteDuration: Long = 60000
                var seconds = 0
                val secondDuration: Long = 1000

                // The comparisons are strict, so exactly 1000 ms leaves seconds at 0. Any value of
                // 1000 ms or less gives all zeros, which stops the timer below.
                if (millisUntilFinished > hourDuration) {
                    hours = (millisUntilFinished / hourDuration).toInt()
                }

                if (millisUntilFinished > minuteDuration) {
                    minutes = (millisUntilFinished / minuteDuration).toInt()
                }

                if (millisUntilFinished > secondDuration) {
                    seconds = (millisUntilFinished / secondDuration).toInt()
                }

                var time = ""
                if (hours > 0) {
                    time = "$hours h "
                    minutes -= 60 * hours
                    if (minutes > 0) {
                        time += "$minutes min "
                    }
                } else {
                    if (minutes > 0) {
                        time += "$minutes min "
                    }
                    seconds -= 60 * minutes;
                    if (seconds > 0) {
                        time += "$seconds sec"
                    }
                }

                time = time.trim()
                notificationLayout.setTextViewText(R.id.time, time)
                bigNotificationLayout.setTextViewText(R.id.time, time)

                val notificationManager: NotificationManager? =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                if (hours <= 0 && minutes <= 0 && seconds <= 0) {
                    stopTimer()
                } else {
                    notificationManager?.notify(101, this.foregroundNotification)
                }
            } catch (th: Throwable) {
            }
        }
    }

    /**
     * Acts only on screen-off and "close". The other registered actions match no branch and change
     * nothing.
     */
    val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Handle different actions here
            val action = intent.action
            when (action) {
                Intent.ACTION_SCREEN_OFF, "close" -> {
                    if (instance != null) {
                        instance!!.stopTimer()
                        Log.e("tag61", "finishing")
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        var instance: TimerService? = null
    }
}
