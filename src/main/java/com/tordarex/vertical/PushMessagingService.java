/*
 * Handles Firebase Cloud Messaging callbacks. Refreshed tokens are posted on the default EventBus,
 * and each incoming message becomes a system notification that opens MainActivity. Title, body and
 * image come from the message's notification part, while an optional action from its data part is
 * passed to the activity as extras. With an image URL, posting waits for a Glide bitmap sized to
 * half the screen width; without one, the launcher icon and expanded text are shown straight away.
 */
package com.tordarex.vertical;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvarex.events.PushTokenRefreshedEvent;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.ImageRequestListener;
import com.melvarex.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token is handed to EventBus subscribers; nothing is stored here.
        EventBus.getDefault().post(new PushTokenRefreshedEvent(token));
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // These start empty, so a data-only message still produces a notification, one with no
        // title or image.
        String title = "";
        String description = "";
        String imageUrl = "";
        if (message.getNotification() != null) {
            title = message.getNotification().getTitle();
            description = message.getNotification().getBody();
            Uri imageUri = message.getNotification().getImageUrl();
            if (imageUri != null) {
                imageUrl = imageUri.toString();
            }
        }

        String action = "";
        if (message.getData().size() > 0) {
            action = message.getData().get(GenericConst.ACTION);
        }
        showNotification(title, description, imageUrl, action);
    }

    private void showNotification(String title, String description, String imageUrl, String action) {
        // The ID falls in 1..1000 and comes from uptime: 5,432,109 ms gives 109 + 1 = 110.
        // Messages arriving a multiple of 1,000 ms apart get the same ID, and the later one
        // replaces the earlier.
        int notificationID = (int) (SystemClock.elapsedRealtime() % 1000L) + 1;
        Intent intent = new Intent(this, MainActivity.class);
        if (!Utils.isEmptyString(action)) {
            intent.putExtra(GenericConst.INTENT_CATEGORY, GenericConst.CATEGORY_ACTION);
            intent.putExtra(GenericConst.ACTION, action);
        }
        // CLEAR_TOP removes activities above an existing MainActivity. Using the notification ID
        // as the request code gives each notification its own one-shot PendingIntent and extras.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_ONE_SHOT);
        String channelId = getString(R.string.firebase_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(pIntent);
        if (Utils.isEmptyString(imageUrl)) {
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(description));
            buildAndDisplayNotification(notificationID, builder);
        } else {
            // The notification is posted inside the callback, so it appears once the bitmap is
            // ready, or without it when the load fails.
            loadBitmapFromUrl(imageUrl, bitmap -> {
                        builder.setLargeIcon(bitmap);
                        // bigLargeIcon(null) hides the large icon while expanded, so the picture
                        // is not shown twice.
                        builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null));
                        buildAndDisplayNotification(notificationID, builder);
                    }
            );

        }
    }

    private void buildAndDisplayNotification(int notificationID, NotificationCompat.Builder builder) {
        // Posting with an ID already in use replaces that notification.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getBaseContext().getApplicationContext());
        notificationManager.notify(notificationID, builder.build());
    }


    public void loadBitmapFromUrl(String imageUrl, ImageLoaderCallback imageLoaderCallback) {
        // Half the screen width in pixels, used for both sides: a 1080-pixel-wide screen gives a
        // 540×540 bitmap, loaded without memory or disk caching.
        int halfScreenSize = Resources.getSystem().getDisplayMetrics().widthPixels / 2;
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false keeps Glide's normal failure handling after the shared
                        // listener runs. The callback gets no bitmap, so the message is still shown.
                        new ImageRequestListener(getBaseContext()).onLoadFailed(e, model, null, isFirstResource);
                        imageLoaderCallback.onBitmapLoaded(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        imageLoaderCallback.onBitmapLoaded(resource);
                        return false;
                    }
                })
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .apply(new RequestOptions().override(halfScreenSize, halfScreenSize))
                .submit();
    }

    /**
     * Lets the lambda in showNotification receive the bitmap, or null when the load fails.
     */
    private interface ImageLoaderCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
