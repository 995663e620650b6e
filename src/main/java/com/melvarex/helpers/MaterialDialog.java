/*
 * Shows a Material alert dialog with a title, a message, the app icon, a positive button and an
 * optional negative button, all set through the nested builder. build copies the builder's values
 * into final fields, and each call to showDialog creates and shows a new AlertDialog from them. A
 * cancel callback can be attached afterwards and is held only weakly.
 */
package com.melvarex.helpers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tordarex.vertical.R;

import java.lang.ref.WeakReference;

public class MaterialDialog extends ContextWrapper {

    private final String title;
    private final String message;
    private final int positiveButtonTitleResId;
    private final Runnable positiveAction;
    private final int negativeButtonTitleResId;
    private final Runnable negativeAction;
    /**
     * Starts as a reference to null rather than as null, so the cancel listener can call get()
     * before any callback has been set.
     */
    private WeakReference<MaterialDialogCallback> materialDialogCallbackWeakReference;

    /**
     * Runs when the dialog is cancelled, for example by the back key or a touch outside, and not
     * when a button calls dismiss; if the callback has been collected or was never set, nothing
     * happens.
     */
    private final DialogInterface.OnCancelListener onCancelListener = dialog -> {
        if (materialDialogCallbackWeakReference.get() != null) {
            materialDialogCallbackWeakReference.get().onDialogCancelledCallback();
        }
    };

    private MaterialDialog(MaterialDialogBuilder builder) {

        super(builder.context);
        title = builder.title;
        message = builder.message;
        positiveButtonTitleResId = builder.positiveButtonTitleResId;
        positiveAction = builder.positiveAction;
        negativeButtonTitleResId = builder.negativeButtonTitleResId;
        negativeAction = builder.negativeAction;
        materialDialogCallbackWeakReference = new WeakReference<>(null);
    }

    /**
     * Works before or after showDialog, because the listener reads the reference only when a
     * cancel happens.
     */
    public void setMaterialDialogCallback(final MaterialDialogCallback callback) {
        materialDialogCallbackWeakReference = new WeakReference<>(callback);
    }

    public void showDialog() {

        // The positive button is always added, so positiveButtonTitleResId must name a string
        // resource; getString throws Resources.NotFoundException for 0 or an unknown id.
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getBaseContext(), R.style.InfoDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getString(positiveButtonTitleResId), (dialog, which) -> {
                    // The action runs before the dismiss; with a null action the button only
                    // closes the dialog.
                    if (positiveAction != null) {
                        positiveAction.run();
                    }
                    dialog.dismiss();
                })
        ;

        // Zero, the builder's default when setNegativeButton is never called, means the dialog has
        // no negative button.
        if (negativeButtonTitleResId != 0) {
            builder.setNegativeButton(getString(negativeButtonTitleResId), (dialog, which) -> {
                if (negativeAction != null) {
                    negativeAction.run();
                }
                dialog.dismiss();
            });
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnCancelListener(onCancelListener);

        alertDialog.show();
    }

    /**
     * Each setter stores a value and returns this for chaining; the one-argument button setters
     * change only the title and keep any action set earlier.
     */
    public static class MaterialDialogBuilder {

        private final Context context;
        private String title;
        private String message;
        private int positiveButtonTitleResId;
        private Runnable positiveAction;
        private int negativeButtonTitleResId;
        private Runnable negativeAction;

        public MaterialDialogBuilder(Context context) {
            this.context = context;
        }

        public MaterialDialogBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public MaterialDialogBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public MaterialDialogBuilder setPositiveButton(final int positiveButtonTitleResId, final Runnable positiveAction) {
            this.positiveButtonTitleResId = positiveButtonTitleResId;
            this.positiveAction = positiveAction;
            return this;
        }

        public MaterialDialogBuilder setPositiveButton(final int positiveButtonTitleResId) {
            this.positiveButtonTitleResId = positiveButtonTitleResId;
            return this;
        }

        public MaterialDialogBuilder setNegativeButton(int negativeButtonTitleResId, Runnable negativeAction) {
            this.negativeButtonTitleResId = negativeButtonTitleResId;
            this.negativeAction = negativeAction;
            return this;
        }

        public MaterialDialogBuilder setNegativeButton(int negativeButtonTitleResId) {
            this.negativeButtonTitleResId = negativeButtonTitleResId;
            return this;
        }

        /**
         * Each call makes a separate dialog from the builder's current values.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }

    public interface MaterialDialogCallback {
        void onDialogCancelledCallback();
    }
}
