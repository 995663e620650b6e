/*
 * Robolectric tests of MaterialDialog and PersistentDialog inside a launched MainActivity. Each
 * test shows a dialog, drives its buttons, back key or outside touches, runs the main looper, then
 * checks the shown views and the counters that the button callbacks increment. The counters are
 * fields, so a persistent dialog's callback can still reach them after the activity is recreated.
 */
package com.melvarex.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvarex.model.GenericConst;
import com.tordarex.vertical.AppLauncher;
import com.tordarex.vertical.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Each counter counts one kind of callback; a value of 1 shows that the action ran once and
     * that no other action ran.
     */
    private final AtomicInteger positive = new AtomicInteger();
    private final AtomicInteger negative = new AtomicInteger();
    private final AtomicInteger cancelled = new AtomicInteger();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Each test gets a fresh activity controller, which is destroyed after the test.
        controller = AppLauncher.launch();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so dismissals and callbacks posted by clicks
        // take effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShows(Dialog dialog, String title, String message) {
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An icon view with a drawable shows that the dialog was given an icon.
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
    }

    private AlertDialog showMaterialDialog(MaterialDialog.MaterialDialogBuilder builder) {
        // Every dialog from this helper has the same title and message, plus an OK button that
        // bumps the positive counter.
        builder.withTitle("Title").withMessage("Message").setPositiveButton(android.R.string.ok, positive::incrementAndGet)
                .build().showDialog();
        idle();
        // Returns the most recent dialog shown, which is the one just built.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void materialDialogRunsItsButtonsActions() {
        AlertDialog dialog = showMaterialDialog(new MaterialDialog.MaterialDialogBuilder(controller.get()));
        assertShows(dialog, "Title", "Message");
        // With no negative button set, the dialog hides that button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, positive.get());
        assertFalse(dialog.isShowing());

        dialog = showMaterialDialog(new MaterialDialog.MaterialDialogBuilder(controller.get())
                .setNegativeButton(android.R.string.cancel, negative::incrementAndGet));
        // android.R.string.cancel reads Cancel under the test's default English resources.
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, negative.get());
        // The positive counter still holds its value from the first dialog, so the negative click
        // did not trigger it.
        assertEquals(1, positive.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void materialDialogCancelReachesItsCallback() {
        // No callback set: a cancel does nothing else.
        AlertDialog dialog = showMaterialDialog(new MaterialDialog.MaterialDialogBuilder(controller.get()));
        // Back cancels the dialog; with no callback set, this must not throw.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());

        MaterialDialog.MaterialDialogCallback callback = cancelled::incrementAndGet;
        MaterialDialog materialDialog = new MaterialDialog.MaterialDialogBuilder(controller.get())
                .withTitle("Title").setPositiveButton(android.R.string.ok).build();
        materialDialog.setMaterialDialogCallback(callback);
        materialDialog.showDialog();
        idle();
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals(1, cancelled.get());
    }

    private Dialog persistentDialog() {
        PersistentDialog fragment = (PersistentDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(GenericConst.PERSISTENT_DIALOG_TAG);
        return fragment.getDialog();
    }

    @Test
    public void persistentDialogClosesOnlyByItsButtonAndSurvivesRecreation() {
        PersistentDialog.newInstance("Title", "Message", android.R.string.ok, positive::incrementAndGet)
                .show(controller.get().getSupportFragmentManager(), GenericConst.PERSISTENT_DIALOG_TAG);
        idle();
        Dialog dialog = persistentDialog();
        assertShows(dialog, "Title", "Message");

        // Back key down and up, then a touch far outside the window, must all leave the dialog
        // open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -100, -100, 0));
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -100, -100, 0));
        idle();
        assertTrue(dialog.isShowing());

        // Recreating destroys and rebuilds the activity; the dialog fragment is restored under its
        // tag with the same texts.
        controller.recreate();
        idle();
        Dialog recreated = persistentDialog();
        assertShows(recreated, "Title", "Message");
        ((AlertDialog) recreated).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The callback given to newInstance still runs after recreation, exactly once.
        assertEquals(1, positive.get());
        assertFalse(recreated.isShowing());
    }
}
