/*
 * Tests the app's Firebase messaging service by building it with Robolectric and calling
 * onMessageReceived and onNewToken directly, as the messaging library would. Notifications are
 * read back from the shadow NotificationManager, and token registration is checked against the
 * tokens the server has recorded.
 */
package com.welneza.art;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evmelin.wallpaper.walls.and.paper.services.fcm.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends ServerTest {

    @Test
    public void messageWithNotificationIsShownAndOpens() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        ShadowNotificationManager manager = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // A data-only message, with a link but no notification part, shows nothing.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("link", "https://example.org/"), null));
        assertTrue(manager.getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage("sender", Map.of(),
                new RemoteMessage.Notification("New wallpapers", "Fresh ones today")));
        // Both notifications are read as id 0, so the second one replaces the first.
        Notification shown = manager.getNotification(0);
        assertEquals("New wallpapers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Fresh ones today", shown.extras.getString(Notification.EXTRA_TEXT));
        // Without a link the notification opens MainActivity; with a link it opens the link with
        // ACTION_VIEW.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(new RemoteMessage("sender", Map.of("link", "https://example.org/sale"),
                new RemoteMessage.Notification("Sale", "Open it")));
        Intent open = shadowOf(manager.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/sale", open.getDataString());
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // nanoTime makes the token unique, so a token recorded by an earlier test can't satisfy
        // the wait.
        String token = "token-" + System.nanoTime();
        service.onNewToken(token);
        // Registration goes over the network asynchronously, so the test polls the server's
        // recorded tokens.
        idleUntil(() -> server.tokens().contains(token));
    }
}
