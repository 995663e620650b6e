/*
 * Plays podcast audio as a bound service. A client binds through LocalBinder, then passes Bundles
 * to executeCommand, which reads the episode data, requests audio focus, builds the media session
 * and player on the first call, and dispatches the bundle's action. Playback state is reported
 * only as local PODCAST_SERVICE_EVENT broadcasts carrying a status code plus a position or length.
 * A main-thread Handler drives a once-per-second progress task. Audio focus changes, audio
 * becoming noisy and incoming calls pause or stop the single shared MediaPlayer, and onDestroy
 * releases the player, session, call listener and receiver.
 */
package com.tordarex.vertical;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.MediaSessionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melvarex.helpers.AnalyticsManager;
import com.melvarex.helpers.PodcastNotificationManager;
import com.melvarex.model.GenericConst;
import com.melvarex.utils.Log;
import com.melvarex.utils.Utils;

import java.io.IOException;

public class PodcastPlayerService extends Service implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Times are in milliseconds. rewind steps back TEN_SECONDS, forward steps ahead
     * THIRTY_SECONDS, and ONE_MINUTE turns positions into whole minutes for the notification text.
     */
    public static final int TEN_SECONDS = 10000;
    public static final int THIRTY_SECONDS = 30000;
    public static final int ONE_MINUTE = 60000;

    /**
     * Sent under GenericConst.MEDIA_STATUS. STARTED carries MEDIA_LENGTH and IN_PROGRESS carries
     * MEDIA_POSITION; PAUSED, RESUMED and STOPPED are sent with no extras.
     */
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_IN_PROGRESS = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_RESUMED = 4;
    public static final int STATUS_STOPPED = 5;


    /**
     * PODCAST_ACTION is the bundle key naming the command. PODCAST_SERVICE_EVENT is the action of
     * every broadcast this service sends, so receivers must register for it with
     * LocalBroadcastManager.
     */
    public static final String PODCAST_ACTION = "podcast_action";
    public static final String PODCAST_SERVICE_EVENT = "podcast_service_event";
    /**
     * Stays null until a command arrives with a non-empty URL. After that, each new episode
     * releases it and replaces it in initMediaPlayer.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Also serves as the marker that setup has run: executeCommand and initMediaSession both skip
     * session creation once this is non-null.
     */
    private MediaSessionManager mediaSessionManager;
    private MediaSessionCompat mediaSession;

    /**
     * Overwritten from the bundle on every command, including pause or seek commands, so a bundle
     * missing a key sets that field to null.
     */
    private String mediaTitle;
    private String mediaSubTitle;
    private String mediaURL;
    private String imageURL;
    /**
     * Pending artwork request, kept so the next loadPodcastImage can clear it.
     */
    private FutureTarget<Bitmap> podcastImageTarget;


    private IBinder binder;


    /**
     * Set by pauseMedia and sought back to by resumeMedia. It starts at 0, so a resume without an
     * earlier pause seeks to the beginning.
     */
    private int resumePosition;


    private AudioManager audioManager;


    /**
     * Runs on the main looper; createAsync marks its messages asynchronous so sync barriers do not
     * hold them back.
     */
    private Handler handler;

    /**
     * Set only when a transient focus loss paused playback, so regaining focus resumes in that
     * case and not after a user pause.
     */
    private boolean audioPauseTransient;

    private PodcastNotificationManager podcastNotificationManager;

    /**
     * Both stay null when READ_PHONE_STATE is not granted, which is why onDestroy checks the
     * listener before unregistering.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;


    /**
     * Returned from onBind, so clients in the same process get the service object itself and call
     * executeCommand or isMediaPlayerPlaying on it directly.
     */
    public class LocalBinder extends Binder {
        public PodcastPlayerService getService() {
            return PodcastPlayerService.this;
        }
    }

    /**
     * Everything here is set up before any command arrives. The handler must exist before the
     * first command, because playback callbacks post the progress task on it.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        binder = new LocalBinder();
        registerBecomingNoisyReceiver();
        setUpCallStateListener();
        podcastNotificationManager = new PodcastNotificationManager(getApplicationContext());
        handler = HandlerCompat.createAsync(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Entry point for every client command. The bundle is read first so the session and player are
     * built with this episode's data. Only on the first call are the session, text metadata,
     * artwork load and player (when a URL is present) created. Setup exceptions are reported
     * rather than thrown, and the action is dispatched either way.
     */
    public void executeCommand(Bundle bundle) {
        extractAudioDataFromBundle(bundle);

        // When focus is denied, any current playback stops, but the command below is still
        // handled.
        if (!requestAudioFocus()) {
            stopMedia();
        }

        if (mediaSessionManager == null) {
            try {
                initMediaSession();
                updateMetaData(null);
                loadPodcastImage();
                if (!Utils.isEmptyString(mediaURL)) {
                    initMediaPlayer();
                }
            } catch (Exception e) {
                AnalyticsManager.getAnalyticsManagerInstance().reportException(e);
            }
        }
        handleIncomingCommand(bundle);

    }

    private void extractAudioDataFromBundle(Bundle bundle) {
        mediaTitle = bundle.getString(GenericConst.TITLE);
        mediaSubTitle = bundle.getString(GenericConst.SUB_TITLE);
        mediaURL = bundle.getString(GenericConst.AUDIO_MEDIA_URL);
        imageURL = bundle.getString(GenericConst.MEDIA_IMAGE_URL);
    }

    /**
     * Maps the session's play, pause and stop callbacks to this service, so transportControls
     * calls made in handleIncomingCommand come back through here.
     */
    private void initMediaSession() {
        if (mediaSessionManager != null) return;
        mediaSessionManager = MediaSessionManager.getSessionManager(this);
        mediaSession = new MediaSessionCompat(getApplicationContext(),
                getString(R.string.audio_player_name));
        mediaSession.setActive(true);

        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                resumePlayer();
            }

            @Override
            public void onPause() {
                super.onPause();
                pausePlayer();
            }

            @Override
            public void onStop() {
                // Stop halts the player, then publishes STOPPED, ends the progress chain and
                // cancels the notification.
                super.onStop();
                stopMedia();
                performWhenAudioStopped();
            }
        });
    }

    /**
     * Restarting the progress task here is needed because the task stops rescheduling itself once
     * playback is not running. A pending run is removed first, so only one chain ticks.
     */
    private void resumePlayer() {
        resumeMedia();
        handler.removeCallbacks(reportProgressTask);
        handler.post(reportProgressTask);
        publishMediaEvent(STATUS_RESUMED, null);
    }

    /**
     * The player is only paused if it is playing, but the play notification and PAUSED broadcast
     * are sent regardless. Removing the task stops IN_PROGRESS broadcasts while paused.
     */
    private void pausePlayer() {
        pauseMedia();
        podcastNotificationManager.showPlayNotification();
        publishMediaEvent(STATUS_PAUSED, null);
        handler.removeCallbacks(reportProgressTask);
    }

    /**
     * Builds the metadata from scratch on each call. It is called with null first, so the title
     * shows at once, and again with the bitmap when Glide finishes, replacing the whole set.
     */
    private void updateMetaData(Bitmap albumArt) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (albumArt != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
        }
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaSubTitle);

        mediaSession.setMetadata(builder.build());
    }

    /**
     * Each call releases the previous player, so that only the new one prepares and plays, and
     * creates a new one. Listeners are set before prepareAsync so onPrepared reaches this
     * service, which is where playback starts.
     */
    private void initMediaPlayer() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // A source that cannot be set is reported and published as stopped, and nothing prepares.
        try {
            mediaPlayer.setDataSource(mediaURL);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            AnalyticsManager.getAnalyticsManagerInstance().reportException(e);
            performWhenAudioStopped();
        }

        // The session is handed to the notification manager again after every player creation.
        podcastNotificationManager.setSession(mediaSession);
    }

    /**
     * Requests indefinite focus for the music stream. audioManager is assigned only here, so
     * removeAudioFocus relies on this having run. onDestroy calls it only when a player exists,
     * which needs executeCommand, and therefore this method, to have run.
     */
    private boolean requestAudioFocus() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    private boolean removeAudioFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }

    /**
     * Shared stop tail used by the completion, focus loss and session stop paths. It leaves the
     * player untouched, so callers pair it with stopMedia or reset.
     */
    private void performWhenAudioStopped() {
        publishMediaEvent(STATUS_STOPPED, null);
        handler.removeCallbacks(reportProgressTask);
        podcastNotificationManager.cancelNotification();
    }

    private void loadPodcastImage() {
        // The art is a 150dp square loaded without memory or disk cache, so each load fetches it
        // again. The previous episode's load is cleared, so that its bitmap is not held on to.
        int imageResizePx = Utils.convertDpToPx(this, 150);
        if (podcastImageTarget != null) Glide.with(getApplicationContext()).clear(podcastImageTarget);
        podcastImageTarget = Glide.with(getApplicationContext())
                .asBitmap()
                .load(imageURL)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Bitmap> target,
                                                boolean isFirstResource) {
                        // On failure the text-only metadata stays in place. Returning false lets
                        // Glide carry on with its normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // Republishes title and subtitle together with the art, because
                        // updateMetaData rebuilds everything.
                        updateMetaData(resource);
                        return false;
                    }
                })
                .apply(new RequestOptions().override(imageResizePx, imageResizePx))
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .submit();
    }

    /**
     * Compares actions without regard to case. Without a session, only a stop is honoured. Play
     * and pause go through the session's transport controls, so its callback runs resumePlayer or
     * pausePlayer along with their broadcasts and notifications.
     */
    private void handleIncomingCommand(Bundle bundle) {
        String action = bundle.getString(PODCAST_ACTION);

        if (mediaSession == null) {
            if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_STOP)) {
                stopMedia();
                performWhenAudioStopped();
            }
            return;
        }
        MediaControllerCompat.TransportControls transportControls = mediaSession.getController().getTransportControls();

        // Switching episodes stops current audio, clears the notification, shows the new text and
        // then the art, and builds a fresh player. Playback starts later, in onPrepared.
        if (action.equalsIgnoreCase(GenericConst.ACTION_PLAY_NEW_AUDIO)) {
            extractAudioDataFromBundle(bundle);
            stopMedia();
            podcastNotificationManager.cancelNotification();
            updateMetaData(null);
            loadPodcastImage();
            initMediaPlayer();
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_SET_SPEED)) {
            changeAudioSpeed(bundle, transportControls);
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_REWIND)) {
            rewind();
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_PLAY)) {
            transportControls.play();
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_PAUSE)) {
            transportControls.pause();
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_FORWARD)) {
            forward();
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_STOP)) {
            // A playing player stops through the session's onStop. Otherwise it is reset here,
            // because stopMedia does nothing when not playing, and STOPPED is published. With no
            // player, nothing happens.
            if (mediaPlayer != null) {
                if (isMediaPlayerPlaying()) {
                    transportControls.stop();
                } else {
                    mediaPlayer.reset();
                    performWhenAudioStopped();
                }
            }
        } else if (action.equalsIgnoreCase(GenericConst.ACTION_AUDIO_SET_POSITION)) {

            // Bundle.getInt returns 0 when the key is missing, which seeks to the start.
            // Completing the seek refreshes the notification through onSeekComplete.
            int newPosition = bundle.getInt(GenericConst.MEDIA_POSITION);
            if (mediaPlayer != null) mediaPlayer.seekTo(newPosition);
        }
    }

    /**
     * On API 23 and above the speed goes through PlaybackParams. Below that, the request is passed
     * to the session's transport controls instead.
     */
    private void changeAudioSpeed(Bundle bundle, MediaControllerCompat.TransportControls transportControls) {
        if (mediaPlayer == null) return;
        float speed = bundle.getFloat(GenericConst.AUDIO_SPEED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(speed);
            // Read before setPlaybackParams, because that call changes the playing state.
            boolean isPaused = !isMediaPlayerPlaying();
            mediaPlayer.setPlaybackParams(playbackParams);
            // setting playback params starts playback, so restore the paused state
            if (isPaused) {
                mediaPlayer.pause();
            }
        } else {
            transportControls.setPlaybackSpeed(speed);
        }
    }

    private void rewind() {
        if (mediaPlayer == null) return;
        int currentTimeStamp = mediaPlayer.getCurrentPosition();
        int newTimeStamp = currentTimeStamp - TEN_SECONDS;
        // Clamps at the start: from 7,500 ms, 7,500 − 10,000 = −2,500, which becomes 0.
        newTimeStamp = Math.max(newTimeStamp, 0);
        mediaPlayer.seekTo(newTimeStamp);
    }

    private void forward() {
        if (mediaPlayer == null) return;
        // MediaPlayer reports −1 when no duration is known, and then forward does nothing.
        if (mediaPlayer.getDuration() > -1) {

            int currentTimeStamp = mediaPlayer.getCurrentPosition();
            int newTimeStamp = currentTimeStamp + THIRTY_SECONDS;
            // Clamps at the end: at 1,750,000 of 1,770,000 ms, adding 30,000 gives 1,780,000,
            // which is cut to 1,770,000.
            newTimeStamp = Math.min(newTimeStamp, mediaPlayer.getDuration());
            mediaPlayer.seekTo(newTimeStamp);
        }
    }


    /**
     * isPlaying throws in states such as after release, and this method is also reached with a
     * null player; every such case reads as not playing. All the play/pause guards here depend on
     * it.
     */
    public boolean isMediaPlayerPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Only a playing player is stopped and reset; a paused or still-preparing one is left as it
     * is.
     */
    private void stopMedia() {
        if (mediaPlayer == null) return;
        if (isMediaPlayerPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    private void pauseMedia() {
        if (mediaPlayer == null) return;
        if (isMediaPlayerPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * Seeks to the position saved at pause before starting again.
     */
    private void resumeMedia() {
        if (mediaPlayer == null) return;
        if (!isMediaPlayerPlaying()) {
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
        }
    }

    /**
     * Any mediaData keys are merged into the intent's extras. Delivery goes through
     * LocalBroadcastManager, so only receivers in this process get it.
     */
    private void publishMediaEvent(int status, Bundle mediaData) {
        Intent intent = new Intent(PODCAST_SERVICE_EVENT);
        intent.putExtra(GenericConst.MEDIA_STATUS, status);

        if (mediaData != null) {
            intent.putExtras(mediaData);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Also reached after a playback error, because onError returns false.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        performWhenAudioStopped();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        podcastNotificationManager.showPauseNotification();
        if (mediaPlayer != null) {
            if (!isMediaPlayerPlaying()) {
                mediaPlayer.start();
            }
        }
        Bundle mediaData = new Bundle();
        mediaData.putInt(GenericConst.MEDIA_LENGTH, mediaPlayer.getDuration());
        publishMediaEvent(STATUS_STARTED, mediaData);
        handler.removeCallbacks(reportProgressTask);
        handler.post(reportProgressTask);
    }

    private void sendTimeElapsedNotification() {
        // For example, 754,000 ms gives minute 12 and 3,600,000 ms gives 60 total; both fill the
        // time_elapsed string.
        int currentMinute = mediaPlayer.getCurrentPosition() / ONE_MINUTE;
        int totalMinutes = mediaPlayer.getDuration() / ONE_MINUTE;

        podcastNotificationManager.setDescription(getString(R.string.time_elapsed, currentMinute, totalMinutes));
        podcastNotificationManager.showPauseNotification();
    }

    // Publishes the playback position every second while playing and refreshes
    // the notification at each new minute.
    private final Runnable reportProgressTask = new Runnable() {
        // Last published position. It starts at −1, so the first run always publishes. An
        // unchanged position skips the broadcast but keeps the chain ticking.
        int currentPosition = -1;

        @Override
        public void run() {
            if (mediaPlayer != null && isMediaPlayerPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                if (position != currentPosition) {
                    currentPosition = position;
                    Bundle mediaData = new Bundle();
                    mediaData.putInt(GenericConst.MEDIA_POSITION, currentPosition);
                    publishMediaEvent(STATUS_IN_PROGRESS, mediaData);
                    // Refreshes the notification when the position falls within the first second
                    // of a minute: 120,400 % 60,000 = 400, which is under 1000.
                    if (currentPosition % ONE_MINUTE < 1000) {
                        sendTimeElapsedNotification();
                    }
                }

                // Reschedules only while playing. After a pause, stop or completion the chain
                // ends, and it must be posted again to restart.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Refreshes the minute shown after any seek, whether from rewind, forward or a
        // set-position command.
        sendTimeElapsedNotification();
    }

    @Override
    public void onAudioFocusChange(int focusState) {
        switch (focusState) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                if (mediaPlayer != null) {
                    if (audioPauseTransient) {
                        resumePlayer();
                        audioPauseTransient = false;
                    }
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stopMedia();
                performWhenAudioStopped();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer != null && isMediaPlayerPlaying()) {
                    mediaPlayer.pause();
                    audioPauseTransient = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }


    private void registerBecomingNoisyReceiver() {
        // Registered in onCreate and unregistered in onDestroy, so the two calls stay paired.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }

    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Even when nothing is playing, this still sends a PAUSED broadcast and shows the play
            // notification.
            pausePlayer();
        }
    };

    /**
     * Runs once, and only with READ_PHONE_STATE; without it the service works with no call
     * handling. Ringing or off-hook pauses playback, while the idle state is ignored, so playback
     * does not resume after a call.
     */
    private void setUpCallStateListener() {
        if (phoneStateListener != null) return;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null) {
                            if (isMediaPlayerPlaying()) {
                                pausePlayer();
                            }
                        }
                        break;
                }
            }
        };

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopMedia();
            mediaPlayer.release();
            removeAudioFocus();
        }
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mediaSession != null) {
            mediaSession.release();
        }
        unregisterReceiver(becomingNoisyReceiver);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
