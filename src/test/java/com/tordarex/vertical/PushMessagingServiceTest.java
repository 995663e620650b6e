/*
 * Drives PushMessagingService directly with hand-built RemoteMessage objects and checks what it
 * posts through Robolectric's shadow NotificationManager. Notifications are expected to appear
 * asynchronously, so tests wait with awaitNotifications, which idles the main looper until at
 * least one is posted. The cases cover a plain message, an image message served by a local HTTP
 * server (picture found and missing) and a data-only message. Token refresh is checked over the
 * default EventBus, delivered to this class's subscriber method.
 */
package com.tordarex.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.melvarex.events.PushTokenRefreshedEvent;
import com.melvarex.model.GenericConst;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    private PushMessagingService service;
    private NotificationManager notificationManager;
    /**
     * Set only by onToken; stays null unless a token event arrives while this test is registered.
     */
    private String token;

    /**
     * EventBus finds this method by its annotation and event type; with the default thread mode it
     * runs on the posting thread, which the token assertion relies on.
     */
    @Subscribe
    public void onToken(PushTokenRefreshedEvent event) {
        token = event.getToken();
    }

    @Before
    public void setUp() {
        // A fresh, created service per test, so it has a context for calls such as getString.
        service = Robolectric.buildService(PushMessagingService.class).create().get();
        notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    /**
     * A message as FCM delivers it: the notification payload under gcm.n.*, the data beside it.
     */
    private static RemoteMessage message(String title, String body, String image, String action) {
        Bundle bundle = new Bundle();
        // Notification keys are written only with a title, so a null title makes a data-only
        // message; body follows the title even when null.
        if (title != null) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", title);
            bundle.putString("gcm.n.body", body);
        }
        if (image != null) {
            bundle.putString("gcm.n.image", image);
        }
        // Always put, even when null; the tests expect it back as the ACTION extra of the content
        // intent.
        bundle.putString("action", action);
        return new RemoteMessage(bundle);
    }

    private List<Notification> awaitNotifications() throws InterruptedException {
        // Waits up to 5 s; if nothing is posted the list is empty and the callers' size or get(0)
        // checks fail.
        AppLauncher.idleUntil(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty());
        return shadowOf(notificationManager).getAllNotifications();
    }

    @Test
    public void messageBecomesANotificationThatOpensMainActivityWithItsAction() throws Exception {
        service.onMessageReceived(message("Title", "Body", null, "open_issue"));
        List<Notification> notifications = awaitNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        // The body is expected a second time as the expanded big text.
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(service.getString(R.string.firebase_notification_channel_id), notification.getChannelId());
        // getSavedIntent reads back the intent wrapped in the PendingIntent, which the framework
        // itself does not expose.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(GenericConst.CATEGORY_ACTION, intent.getStringExtra(GenericConst.INTENT_CATEGORY));
        assertEquals("open_issue", intent.getStringExtra(GenericConst.ACTION));
    }

    @Test
    public void imageMessageWaitsForItsBigPictureAndStillNotifiesWhenItFails() throws Exception {
        // An 8x8 PNG encoded in memory is what the server returns for a successful picture.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF1565C0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS pick a free port, read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/picture.png", exchange -> {
            // The declared length is the exact PNG size, so the client receives the whole body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            service.onMessageReceived(message("Title", "Body", base + "/picture.png", "open_issue"));
            List<Notification> notifications = awaitNotifications();
            assertEquals(1, notifications.size());
            assertNotNull(notifications.get(0).extras.getParcelable(Notification.EXTRA_PICTURE));

            // Clearing first makes awaitNotifications wait for the second message instead of
            // returning the first.
            notificationManager.cancelAll();
            // No context serves this path, so the JDK server answers 404; a notification with this
            // title must still be posted.
            service.onMessageReceived(message("Missing picture", "Body", base + "/missing.png", "open_issue"));
            assertEquals("Missing picture", awaitNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        } finally {
            // Stops with no delay and runs even when an assertion fails, so the port is freed.
            server.stop(0);
        }
    }

    @Test
    public void dataOnlyMessageStillNotifiesAndNewTokenIsPosted() throws Exception {
        service.onMessageReceived(message(null, null, null, "open_issue"));
        Notification notification = awaitNotifications().get(0);
        // Without a notification payload the title is expected as an empty string, not null.
        assertEquals("", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("open_issue", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(GenericConst.ACTION));

        // Registered only around onNewToken so the subscription does not carry into other tests
        // through the process-wide default bus.
        EventBus.getDefault().register(this);
        service.onNewToken("token-1");
        EventBus.getDefault().unregister(this);
        assertEquals("token-1", token);
    }
}
