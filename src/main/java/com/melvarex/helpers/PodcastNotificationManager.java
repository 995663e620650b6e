/*
 * Builds and posts one media-style notification under a fixed id, so each show replaces the
 * previous one and cancel removes it. Its single action is a PendingIntent that starts or reuses
 * MainActivity with the pause or play action and the podcast category extra. The title and art
 * come from the session's metadata. setSession must be called before any show, and the text shown
 * is whatever description was last set.
 */
package com.melvarex.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melvarex.model.GenericConst;
import com.tordarex.vertical.MainActivity;
import com.tordarex.vertical.R;

/**
 * The podcast's media notification. Its play and pause buttons open MainActivity, which hands the
 * action to PodcastManager.
 */
public class PodcastNotificationManager extends ContextWrapper {

    // Push notifications take the ids 1 to 1000.
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Every show reads this: its token links the notification to the session, and its controller
     * supplies the metadata.
     */
    private MediaSessionCompat mediaSession;
    private String description;

    public PodcastNotificationManager(Context base) {
        super(base);
    }

    public void setSession(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Shown while playing: the button pauses.
     */
    public void showPauseNotification() {
        showNotification(android.R.drawable.ic_media_pause, "Pause", GenericConst.ACTION_AUDIO_PAUSE);
    }

    /**
     * Shown while paused: the button plays.
     */
    public void showPlayNotification() {
        showNotification(android.R.drawable.ic_media_play, "Play", GenericConst.ACTION_AUDIO_PLAY);
    }

    public void cancelNotification() {
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
    }

    private void showNotification(int icon, String title, String action) {
        // SINGLE_TOP sends the tap to an existing top MainActivity through onNewIntent instead of
        // creating a new instance.
        Intent intent = new Intent(this, MainActivity.class)
                .setAction(action)
                .putExtra(GenericConst.INTENT_CATEGORY, GenericConst.CATEGORY_PODCAST)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both actions share request code 0, so one PendingIntent is reused, and UPDATE_CURRENT
        // swaps in the latest action and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The compact view shows index 0, which is the only action added here, so that one button
        // appears there.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.firebase_notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(description)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(icon, title, pendingIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSession.getSessionToken())
                        .setShowActionsInCompactView(0));

        MediaMetadataCompat metadata = mediaSession.getController().getMetadata();
        // When the session has no metadata, the notification has no title and no large icon.
        if (metadata != null) {
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
        }
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }
}
