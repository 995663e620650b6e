/*
 * Checks app startup end to end. It launches through AppLauncher and asserts that the launcher
 * intent resolved to MainActivity and that the application is the shared GenericMagDataHolder
 * instance. It also checks that the notification channel exists and that the fragment found by
 * PODCAST_FRAGMENT_TAG is the one PodcastManager.getPodcastManager returns. After the activity is
 * recreated, the same fragment instance must still be attached.
 */
package com.tordarex.vertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import androidx.fragment.app.Fragment;

import com.melvarex.helpers.PodcastManager;
import com.melvarex.model.GenericConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does; the README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWithRetainedPodcastManager() {
        ActivityController<MainActivity> controller = AppLauncher.launch();
        MainActivity activity = controller.get();
        GenericMagDataHolder app = (GenericMagDataHolder) RuntimeEnvironment.getApplication();

        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        // The static accessor must return the very Application Robolectric created, not another
        // object.
        assertSame(app, GenericMagDataHolder.getSharedInstance());
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.firebase_notification_channel_id)));
        Fragment podcastManager = activity.getSupportFragmentManager().findFragmentByTag(GenericConst.PODCAST_FRAGMENT_TAG);
        // Ties the static accessor to the instance the fragment manager holds; a second
        // PodcastManager would fail here.
        assertSame(PodcastManager.getPodcastManager(), podcastManager);
        System.out.println("Started " + activity.getClass().getName() + " in " + app.getClass().getName()
                + ", hosting " + podcastManager.getClass().getName());

        // recreate() tears the activity down and builds a new one, as on a configuration change.
        MainActivity recreated = controller.recreate().get();
        assertNotSame(activity, recreated);
        // The fragment manager is expected to hand back the same retained object, not a rebuilt
        // one.
        assertSame(podcastManager, recreated.getSupportFragmentManager().findFragmentByTag(GenericConst.PODCAST_FRAGMENT_TAG));
        assertTrue(podcastManager.isAdded());
        // Destroys the new activity so it does not outlive the test.
        controller.destroy();
    }
}
