/*
 * Receives Firebase Cloud Messaging events for the app. For each message it logs the sender and
 * reads an optional "link" from the data payload. It then posts a high-priority notification only
 * when a notification payload is present; tapping it opens the link if there is one, otherwise
 * MainActivity. Each new registration token is logged and handed to sendToken on a background
 * coroutine.
 */
package com.evmelin.wallpaper.walls.and.paper.services.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage
import com.welneza.art.MainActivity
import com.welneza.art.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirebaseMessagingService: com.google.firebase.messaging.FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // This method will be called when a message is received
        // Check if message contains a data payload.
        Log.e("FirebaseMessagingService", "onMessageReceived from:" + remoteMessage.from);
        if (!remoteMessage.data.isEmpty()) {
            Log.e("FirebaseMessagingService", "Message data: " + remoteMessage.data)
        }

        // Stays empty unless the data payload has a "link" entry, and an empty link keeps
        // MainActivity as the tap target.
        var link = ""

        if (!remoteMessage.data.isEmpty()){
            link = remoteMessage.data.get("link") ?: ""
            Log.e("FirebaseMessagingService", "notification received with link : $link")
        }


        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        // Data-only messages end here after logging. A missing title or body is shown as empty
        // text.
        if (notification != null) {
            val title = notification.title ?: ""
            val message = notification.body ?: ""
            Log.e("FirebaseMessagingService", "Showing notification")

            val intent = Intent(applicationContext, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Recent Android versions require an explicit mutability flag on a PendingIntent.
            // FLAG_ONE_SHOT lets this one fire only once.
            val flags = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            var pIntent: PendingIntent? = PendingIntent.getActivity(applicationContext, 0, intent, flags)

            // When a link is present, the tap opens it with ACTION_VIEW in whichever app handles
            // that URI, replacing the MainActivity target.
            if (link.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                pIntent = PendingIntent.getActivity(this, 0, intent, flags)
            }

            val soundUri: Uri? = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            /// default notification builder
            val notification_builder = NotificationCompat.Builder(this, "Main Channel")
            notification_builder.setSmallIcon(R.drawable.notification_icon_small)
            notification_builder.setContentTitle(title)
            notification_builder.setContentText(message)
            notification_builder.setAutoCancel(true)
            notification_builder.setSound(soundUri)
            notification_builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            notification_builder.setContentIntent(pIntent)
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Registering an existing channel id again leaves its importance unchanged. The id
            // must match the one passed to the builder.
            val channel = NotificationChannel(
                "Main Channel",
                "Main Channel",
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationManager.createNotificationChannel(channel)

            // The fixed id 0 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, notification_builder.build())
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // This method will be called when the token is assigned or updated

        Log.e("FirebaseMessagingService", "Token: $token")
        // Runs sendToken on the IO dispatcher, off the main thread that calls onNewToken.
        CoroutineScope(Dispatchers.IO).launch {
            sendToken(this@FirebaseMessagingService, token);
        }
    }

}
