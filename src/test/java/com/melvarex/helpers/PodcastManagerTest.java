/*
 * Robolectric tests of PodcastManager driving a MediaPlayer inside the player service that
 * AppLauncher exposes. A fake media entry gives the URL a duration and a preparation delay, and
 * the main looper is advanced by exact amounts so positions come out in whole seconds.
 * PodcastEvents are collected through EventBus. The tests check the state sequence, the play and
 * pause notifications, seek clamping, speed, the notification action routed through MainActivity,
 * and release of the old player when a new episode can't be read.
 */
package com.melvarex.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaController;
import android.support.v4.media.session.MediaSessionCompat;
import android.os.Looper;
import android.os.Process;

import com.melvarex.events.PodcastEvent;
import com.melvarex.events.PodcastEvent.PodcastState;
import com.melvarex.model.GenericConst;
import com.melvarex.model.PodcastParams;
import com.tordarex.vertical.AppLauncher;
import com.tordarex.vertical.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Both shadows below replace Robolectric's defaults for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PodcastManagerTest.BridgedTransportControls.class,
        PodcastManagerTest.PlaybackParamsMediaPlayer.class})
public class PodcastManagerTest {

    /**
     * Robolectric has no system media session service, so a controller's transport controls reach
     * nothing; this shadow hands them to the service's session, as the system does.
     */
    @Implements(MediaController.TransportControls.class)
    public static class BridgedTransportControls {
        @Implementation
        protected void play() {
            dispatch("onPlay");
        }

        @Implementation
        protected void pause() {
            dispatch("onPause");
        }

        @Implementation
        protected void stop() {
            dispatch("onStop");
        }

        /**
         * Reflection reads the service's mediaSession, then its framework session's mCbStub field,
         * and calls the named method on it with a package name and this process's pid and uid.
         */
        private static void dispatch(String method) {
            MediaSessionCompat session = ReflectionHelpers.getField(AppLauncher.playerService, "mediaSession");
            Object stub = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
            ReflectionHelpers.callInstanceMethod(stub, method, ClassParameter.from(String.class, "com.tordarex.vertical"),
                    ClassParameter.from(int.class, Process.myPid()), ClassParameter.from(int.class, Process.myUid()));
        }
    }

    /**
     * ShadowMediaPlayer keeps no playback params; this one keeps them as the player would.
     */
    @Implements(MediaPlayer.class)
    public static class PlaybackParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so reads before any set match normal playback.
         */
        private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return playbackParams;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            playbackParams = params;
        }
    }

    private static final String AUDIO_URL = "https://audio.example/episode.mp3";
    private static final String UNREADABLE_URL = "https://audio.example/unreadable.mp3";
    // Media duration in ms, which the prepared player reports as getAudioDuration.
    private static final int DURATION = 120000;

    // Every PodcastState posted while this test is registered, in order; tests clear the list
    // before each step they check.
    private final List<PodcastState> states = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private PodcastManager podcastManager;
    private NotificationManager notificationManager;

    @Subscribe
    public void onPodcastEvent(PodcastEvent event) {
        states.add(event.getPodcastState());
    }

    @Before
    public void setUp() {
        // Registers the URL with a 120000 ms duration and a 100 ms preparation delay, so prepare
        // completes once the looper advances 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_URL), new ShadowMediaPlayer.MediaInfo(DURATION, 100));
        controller = AppLauncher.launch();
        podcastManager = PodcastManager.getPodcastManager();
        notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering first keeps events from destroying the activity out of states.
        EventBus.getDefault().unregister(this);
        controller.destroy();
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the given amount, running tasks that fall due on the
        // way; the playback position follows this clock.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void playToSeconds(int seconds) {
        podcastManager.playAudio(PodcastParams.newBuilder().withId("ep1").withTitle("Episode").withAudioURL(AUDIO_URL).build());
        // 100 ms covers preparation, after which playback starts, and the next idle moves the
        // position by whole seconds.
        idle(Duration.ofMillis(100));
        idle(Duration.ofSeconds(seconds));
    }

    private PendingIntent notificationAction(String expectedAction) {
        Notification[] notifications = shadowOf(notificationManager).getAllNotifications().toArray(new Notification[0]);
        // There is exactly one notification, because each show replaces the last under the same
        // id.
        assertEquals(1, notifications.length);
        PendingIntent action = notifications[0].actions[0].actionIntent;
        assertEquals(expectedAction, shadowOf(action).getSavedIntent().getAction());
        return action;
    }

    @Test
    public void playsPausesResumesAndStops() {
        podcastManager.playAudio(PodcastParams.newBuilder().withId("ep1").withTitle("Episode").withAudioURL(AUDIO_URL).build());
        // playAudio posts LOADING synchronously, before any idle.
        assertEquals(List.of(PodcastState.LOADING), states);
        assertTrue(podcastManager.isAudioLoading());
        idle(Duration.ofMillis(100));
        // Once the player is prepared, STARTED and RUNNING follow in that order.
        assertEquals(List.of(PodcastState.LOADING, PodcastState.STARTED, PodcastState.RUNNING), states);
        assertEquals(DURATION, podcastManager.getAudioDuration());
        idle(Duration.ofSeconds(3));
        // Three seconds of looper time give 3000 ms of position.
        assertEquals(3000, podcastManager.getPositionInAudio());
        assertTrue(podcastManager.isAudioPlaying());
        // While playing, the notification's action is pause.
        notificationAction(GenericConst.ACTION_AUDIO_PAUSE);

        states.clear();
        podcastManager.pauseAudio();
        idle(Duration.ofSeconds(1));
        assertEquals(List.of(PodcastState.PAUSED), states);
        assertFalse(podcastManager.isAudioPlaying());
        notificationAction(GenericConst.ACTION_AUDIO_PLAY);

        states.clear();
        podcastManager.playAudio();
        idle(Duration.ZERO);
        // Resuming posts LOADING then RESUMED; only those first two states are checked.
        assertEquals(List.of(PodcastState.LOADING, PodcastState.RESUMED), states.subList(0, 2));
        assertTrue(podcastManager.isAudioPlaying());

        states.clear();
        podcastManager.stopAudio();
        idle(Duration.ZERO);
        assertEquals(List.of(PodcastState.STOPPED), states);
        assertFalse(podcastManager.isAudioPlaying());
        // Stopping also removes the notification.
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
    }

    @Test
    public void seeksClampAtTheEndsAndSpeedReachesThePlayer() {
        playToSeconds(5);
        podcastManager.rewind();
        idle(Duration.ofSeconds(1));
        // Rewind from 5000 lands on 0, the start clamp, and one more second of play gives 1000.
        assertEquals(1000, podcastManager.getPositionInAudio());
        podcastManager.forward();
        idle(Duration.ofSeconds(1));
        // 1000 plus a 30000 ms forward jump is 31000, and one second of play makes 32000.
        assertEquals(32000, podcastManager.getPositionInAudio());

        podcastManager.pauseAudio();
        idle(Duration.ZERO);
        podcastManager.setAudioSpeed(PodcastParams.AudioSpeed.MEDIUM);
        MediaPlayer player = ReflectionHelpers.getField(AppLauncher.playerService, "mediaPlayer");
        // MEDIUM maps to 1.25 and is applied to the player while paused, without resuming
        // playback.
        assertEquals(1.25f, player.getPlaybackParams().getSpeed(), 0f);
        assertEquals(PodcastParams.AudioSpeed.MEDIUM, podcastManager.getAudioSpeed());
        assertFalse(podcastManager.isAudioPlaying());

        podcastManager.playAudio();
        idle(Duration.ZERO);
        podcastManager.setFetchedPosition(DURATION - 5000);
        idle(Duration.ofSeconds(1));
        // Seeking to 115000, then one second of play, gives 116000, which is DURATION minus 4000.
        assertEquals(DURATION - 4000, podcastManager.getPositionInAudio());
        states.clear();
        podcastManager.forward();
        idle(Duration.ofSeconds(1));
        assertEquals(PodcastState.STOPPED, states.get(states.size() - 1));
        // Forward from 116000 would pass the 120000 end, so playback stops and the position
        // returns to 0.
        assertEquals(0, podcastManager.getPositionInAudio());
    }

    @Test
    public void notificationPauseActionReachesThePlayerThroughMainActivity() {
        playToSeconds(2);
        PendingIntent pause = notificationAction(GenericConst.ACTION_AUDIO_PAUSE);
        states.clear();
        // The notification's saved intent goes through onNewIntent, handleIntent and
        // PodcastManager, as a tap on the button would.
        controller.newIntent(shadowOf(pause).getSavedIntent());
        idle(Duration.ZERO);
        assertEquals(List.of(PodcastState.PAUSED), states);
        assertFalse(podcastManager.isAudioPlaying());
    }

    @Test
    public void seekWithoutPlayerIsIgnoredAndUnreadableNewEpisodeReleasesOldOneAndStops() {
        // Seeking before any player exists must not throw.
        podcastManager.setFetchedPosition(5000);
        playToSeconds(1);
        podcastManager.pauseAudio();
        idle(Duration.ZERO);
        MediaPlayer pausedPlayer = ReflectionHelpers.getField(AppLauncher.playerService, "mediaPlayer");

        // setDataSource for this URL throws the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(UNREADABLE_URL), new IOException("unreadable"));
        states.clear();
        podcastManager.playAudio(PodcastParams.newBuilder().withId("ep2").withAudioURL(UNREADABLE_URL).build());
        idle(Duration.ofSeconds(1));
        // The paused player of the first episode was released, so its shadow state is END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(pausedPlayer).getState());
        // The unreadable episode posts LOADING, then STOPPED, and afterwards the manager no longer
        // reports loading.
        assertEquals(List.of(PodcastState.LOADING, PodcastState.STOPPED), states);
        assertFalse(podcastManager.isAudioLoading());
    }
}
