/*
 * Brings the app up under Robolectric the way a device would. launch builds and creates the real
 * player service and registers its binder for bindService. It then starts MainActivity through the
 * package's launcher intent and drains the main looper. idleUntil lets tests wait for work posted
 * back from background threads.
 */
package com.tordarex.vertical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity from the launcher intent, with the player service bound as on a device.
 */
public final class AppLauncher {

    /**
     * Overwritten by every launch call; holds the service whose binder bound clients receive.
     */
    public static PodcastPlayerService playerService;

    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands bound clients the binder registered here: the real service's.
        playerService = Robolectric.buildService(PodcastPlayerService.class).create().get();
        // Must come before the activity is built, so a bind made during setup() already finds this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PodcastPlayerService.class), playerService.onBind(null));
        Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        // Runs whatever setup() left queued on the main looper, so callers get a settled activity.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Idles the main looper until work from background threads has come back, for 5 s at most.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s cap; on timeout it returns silently, so callers must
        // assert the outcome themselves.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
