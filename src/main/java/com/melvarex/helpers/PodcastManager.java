/*
 * Acts as the single controller for podcast playback, a retained headless fragment that binds
 * PodcastPlayerService and passes UI requests to it as command bundles keyed by PODCAST_ACTION.
 * Status broadcasts from the service arrive through a local receiver, which updates the cached
 * duration, position and loading flag and re-posts each status as a PodcastEvent on the default
 * EventBus. Binding is asynchronous, so playerService stays null until onServiceConnected.
 * executePlayerCommand skips commands until then, while playAudio(PodcastParams), setAudioSpeed
 * and setFetchedPosition call the service directly and expect it to be connected.
 */
package com.melvarex.helpers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvarex.events.PodcastEvent;
import com.melvarex.model.GenericConst;
import com.melvarex.model.PodcastParams;
import com.melvarex.utils.Utils;
import com.tordarex.vertical.GenericMagDataHolder;
import com.tordarex.vertical.PodcastPlayerService;
import com.tordarex.vertical.R;

import org.greenrobot.eventbus.EventBus;

public class PodcastManager extends Fragment {

    /**
     * Set lazily by getPodcastManager and reassigned in onCreate, so once the fragment is created
     * the static field points at the attached instance.
     */
    private static PodcastManager podcastManager;
    /**
     * Set true only by playAudio(PodcastParams); every status event from the receiver sets it back
     * to false.
     */
    private boolean isLoading;
    private boolean serviceBound = false;
    private PodcastParams podcastParams;
    private int audioDuration;
    private int positionInAudio;
    private PodcastPlayerService playerService;
    private GenericMagDataHolder genericMagDataHolder;

    public static PodcastManager getPodcastManager() {

        if (podcastManager == null) {
            podcastManager = new PodcastManager();
        }
        return podcastManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        podcastManager = this;
        genericMagDataHolder = GenericMagDataHolder.getSharedInstance();
        LocalBroadcastManager.getInstance(genericMagDataHolder).registerReceiver(mediaEventReceiver, new IntentFilter(PodcastPlayerService.PODCAST_SERVICE_EVENT));
        Intent intent = new Intent(genericMagDataHolder, PodcastPlayerService.class);
        // The shared data holder, not the hosting activity, is the context for both the receiver
        // and the binding, and onDestroy undoes both through it.
        genericMagDataHolder.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        // A default params object keeps getAudioId and getAudioSpeed from reading null before any
        // audio has been played.
        podcastParams = PodcastParams.newBuilder().build();
    }

    /**
     * Receives the player service's events.
     */
    private final BroadcastReceiver mediaEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra reads as 0; values that match none of the cases are ignored.
            int status = intent.getIntExtra(GenericConst.MEDIA_STATUS, 0);
            switch (status) {
                case PodcastPlayerService.STATUS_STOPPED:
                    positionInAudio = 0;
                    sendPlayerStatusNotification(PodcastEvent.PodcastState.STOPPED, false);
                    break;
                case PodcastPlayerService.STATUS_IN_PROGRESS:
                    // Each progress event overwrites the position that getPositionInAudio returns.
                    positionInAudio = intent.getExtras().getInt(GenericConst.MEDIA_POSITION, 0);
                    sendPlayerStatusNotification(PodcastEvent.PodcastState.RUNNING, false);
                    break;
                case PodcastPlayerService.STATUS_PAUSED:
                    sendPlayerStatusNotification(PodcastEvent.PodcastState.PAUSED, false);
                    break;
                case PodcastPlayerService.STATUS_STARTED:
                    // The duration is read only when playback starts and is kept for
                    // getAudioDuration.
                    audioDuration = intent.getExtras().getInt(GenericConst.MEDIA_LENGTH, 0);
                    sendPlayerStatusNotification(PodcastEvent.PodcastState.STARTED, false);
                    break;
                case PodcastPlayerService.STATUS_RESUMED:
                    sendPlayerStatusNotification(PodcastEvent.PodcastState.RESUMED, false);
                    break;
            }
        }
    };


    public void handlePodcastIntent(Intent intent) {
        // The intent's action string is passed on unchanged as the player command.
        executePlayerCommand(intent.getAction());
    }

    public void playAudio(final PodcastParams podcastParams) {

        this.podcastParams = podcastParams;

        // The bundle carries the play-new-audio action plus title, subtitle, audio URL and image
        // URL; an empty title falls back to the app name, and that getString needs the fragment to
        // be attached or it throws IllegalStateException.
        Bundle bundle = new Bundle();
        bundle.putString(PodcastPlayerService.PODCAST_ACTION, GenericConst.ACTION_PLAY_NEW_AUDIO);
        //title.
        String audioTitle = Utils.isEmptyString(podcastParams.getTitle()) ? getString(R.string.app_name) : podcastParams.getTitle();
        bundle.putString(GenericConst.TITLE, audioTitle);
        //subtitle.
        bundle.putString(GenericConst.SUB_TITLE, podcastParams.getSubtitle());
        //audioUrl.
        bundle.putString(GenericConst.AUDIO_MEDIA_URL, podcastParams.getAudioURL());
        //imageUrl.
        bundle.putString(GenericConst.MEDIA_IMAGE_URL, podcastParams.getImageUrl());

        //Execute the command by the associated service.
        playerService.executeCommand(bundle);
        // Marks loading as true; the STARTED event that follows clears it.
        sendPlayerStatusNotification(PodcastEvent.PodcastState.LOADING, true);
    }

    public void playAudio() {
        executePlayerCommand(GenericConst.ACTION_AUDIO_PLAY);
        // Resuming posts a LOADING event but leaves isLoading false, unlike starting new audio.
        sendPlayerStatusNotification(PodcastEvent.PodcastState.LOADING, false);
    }

    public boolean isAudioLoading() {
        return isLoading;
    }

    public boolean isAudioPlaying() {
        // serviceBound is checked first, so after a disconnect the old playerService is not
        // queried.
        return serviceBound && playerService.isMediaPlayerPlaying();
    }

    public String getAudioId() {
        return podcastParams.getId();
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public PodcastParams.AudioSpeed getAudioSpeed() {
        return podcastParams.getAudioSpeed();
    }

    public void setAudioSpeed(final PodcastParams.AudioSpeed audioSpeed) {

        // The choice is stored in the params before the command is built, so getAudioSpeed returns
        // it at once.
        podcastParams.setAudioSpeed(audioSpeed);

        final Bundle bundle = new Bundle();

        float audioSpeedFactor = 1f;

        // FAST maps to 1.5, MEDIUM to 1.25, and any other value, null included, to 1.0.
        if (audioSpeed == PodcastParams.AudioSpeed.FAST) {
            audioSpeedFactor = 1.5f;
        } else if (audioSpeed == PodcastParams.AudioSpeed.MEDIUM) {
            audioSpeedFactor = 1.25f;
        }

        bundle.putFloat(GenericConst.AUDIO_SPEED, audioSpeedFactor);
        bundle.putString(PodcastPlayerService.PODCAST_ACTION, GenericConst.ACTION_AUDIO_SET_SPEED);

        playerService.executeCommand(bundle);
    }

    public void pauseAudio() {
        executePlayerCommand(GenericConst.ACTION_AUDIO_PAUSE);
    }

    public void rewind() {
        // Rewind and forward are ignored unless the service reports that it is playing.
        if (isAudioPlaying()) {
            executePlayerCommand(GenericConst.ACTION_AUDIO_REWIND);
        }
    }

    public void forward() {
        if (isAudioPlaying()) {
            executePlayerCommand(GenericConst.ACTION_AUDIO_FORWARD);
        }
    }

    public void stopAudio() {
        // Reset here as well as on the STOPPED event, so the position reads 0 straight away.
        positionInAudio = 0;
        executePlayerCommand(GenericConst.ACTION_AUDIO_STOP);
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            PodcastPlayerService.LocalBinder binder = (PodcastPlayerService.LocalBinder) service;
            // playerService is not cleared on disconnect; serviceBound is what tracks whether it
            // can be used.
            playerService = binder.getService();

            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            serviceBound = false;
        }
    };

    private void executePlayerCommand(final String action) {

        Bundle bundle = new Bundle();
        bundle.putString(PodcastPlayerService.PODCAST_ACTION, action);

        // Commands sent before the service connects are dropped, not queued.
        if (playerService != null) {
            //Execute the command by the associated service.
            playerService.executeCommand(bundle);
        }
    }

    public void setFetchedPosition(int pos) {

        Bundle bundle = new Bundle();
        bundle.putInt(GenericConst.MEDIA_POSITION, pos);
        bundle.putString(PodcastPlayerService.PODCAST_ACTION, GenericConst.ACTION_AUDIO_SET_POSITION);

        // Expects the service to be connected, since playerService is used here without a null
        // check.
        playerService.executeCommand(bundle);
    }

    public int getPositionInAudio() {
        return positionInAudio;
    }

    private void sendPlayerStatusNotification(PodcastEvent.PodcastState state, boolean isPlayerLoading) {
        isLoading = isPlayerLoading;

        EventBus.getDefault().post(new PodcastEvent(state));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so that broadcasts no longer reach this fragment
        // after it is destroyed.
        LocalBroadcastManager.getInstance(genericMagDataHolder).unregisterReceiver(mediaEventReceiver);
        // The binding made in onCreate stays registered until unbound, whether or not the service
        // has connected yet or has since disconnected.
        genericMagDataHolder.unbindService(serviceConnection);
        serviceBound = false;
        super.onDestroy();
    }
}
