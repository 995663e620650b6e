/*
 * Shows a Material dialog with a single positive button that the user cannot dismiss, as a
 * DialogFragment the system can recreate. Title, message and button text travel in the arguments
 * bundle. The Runnable, which a bundle cannot hold, is moved on first creation into a retained
 * child fragment so that it outlives configuration changes. onCreate must find or add that holder
 * before onCreateDialog reads it.
 */
package com.melvarex.helpers;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.tordarex.vertical.R;

public class PersistentDialog extends AppCompatDialogFragment {

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_POSITIVE_BUTTON_RES_ID = "ARG_POSITIVE_BUTTON_RES_ID";
    private Runnable positiveAction;
    private DialogDataHolder dialogDataHolder;

    /**
     * The action is set only on this instance; onCreateDialog later hands it to the holder.
     */
    public static PersistentDialog newInstance(final String title, final String message, final int positiveButtonTitleResId, final Runnable positiveAction) {

        Bundle args = new Bundle();

        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_POSITIVE_BUTTON_RES_ID, positiveButtonTitleResId);

        PersistentDialog dialog = new PersistentDialog();
        dialog.setArguments(args);
        dialog.positiveAction = positiveAction;

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startDialogDataHolder();
    }

    private void startDialogDataHolder() {

        // After recreation the child fragment manager restores the holder under its tag, so the
        // existing one is reused and no second holder is added.
        dialogDataHolder = (DialogDataHolder) getChildFragmentManager().findFragmentByTag(DialogDataHolder.DIALOG_DATA_HOLDER_TAG);

        if (dialogDataHolder == null) {
            dialogDataHolder = new DialogDataHolder();
            getChildFragmentManager().beginTransaction().add(dialogDataHolder, DialogDataHolder.DIALOG_DATA_HOLDER_TAG).commitAllowingStateLoss();
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            //If no instance state was saved, this is the first creation of the dialog.
            dialogDataHolder.positiveAction = positiveAction;
            // Clearing the field leaves the holder as the only owner of the action.
            positiveAction = null;
        }

        final Bundle args = requireArguments();

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), R.style.InfoDialogTheme)
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton(getString(args.getInt(ARG_POSITIVE_BUTTON_RES_ID)), (dialogInterface, which) -> {
                    // On a recreated dialog this is the action kept by the retained holder; if
                    // none was given, the button only dismisses.
                    if (dialogDataHolder.positiveAction != null) {
                        dialogDataHolder.positiveAction.run();
                    }
                    dialogInterface.dismiss();
                })
        ;

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so back never closes the dialog; other keys
        // return false and are handled normally.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            //prevent user from closing the dialog by back key.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });

        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Committing with state loss allowed avoids the exception for showing after the host has
        // saved its state; any IllegalStateException still raised is reported to analytics and the
        // dialog is not shown.
        try {
            final FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AnalyticsManager.getAnalyticsManagerInstance().reportException(e);
        }

    }

    public static class DialogDataHolder extends Fragment {

        public static final String DIALOG_DATA_HOLDER_TAG = "dialog_data_holder_fragment";

        private Runnable positiveAction;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining keeps this same instance, and the action it holds, across a configuration
            // change.
            setRetainInstance(true);
        }
    }
}
