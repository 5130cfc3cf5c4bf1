/*
 * Shows and dismisses the app's dialog fragments through a FragmentManager, using fragment tags so
 * a later call can find the dialog already shown. Message and progress dialogs each cancel any
 * earlier instance under their tag before showing a new one, so a repeated call replaces the
 * dialog rather than stacking it. The synchronized methods lock on the class, which keeps those
 * cancel-then-show steps from interleaving across threads. News and reward dialogs share the push
 * tag, and confirm dialogs share the message tag.
 */
package ch.clientcard.android.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ch.clientcard.android.dialog.ConfirmDialog;
import ch.clientcard.android.dialog.DialogMessage;
import ch.clientcard.android.dialog.IntroDialog;
import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.dialog.NewsDialog;
import ch.clientcard.android.dialog.ProgressDialog;
import ch.clientcard.android.dialog.RewardDialog;

public class DialogUtil {

    private DialogUtil() {
        //prevent instantiating
    }

    public static synchronized void showDialogMessage(String title, String message, FragmentManager manager
                                    , View.OnClickListener onClickListener) {
        // Clears whatever is under the shared tag first, so a new message replaces the old one.
        cancelDialogMessage(manager);
        Bundle args = new Bundle();
        args.putString(Constants.TITLE_KEY, title);
        args.putString("MESSAGE_KEY ", message);
        DialogMessage dialogMessage = new DialogMessage();
        dialogMessage.setArguments(args);
        // A null listener is simply not passed to the dialog.
        if(onClickListener != null) {
            dialogMessage.setOnClickListener(onClickListener);
        }
        dialogMessage.show(manager, NRDialog.TAG);
    }

    public static void showDialogConfirm(Bundle args, Fragment target, int targetID) {
        ConfirmDialog dialogMessage = new ConfirmDialog();
        dialogMessage.setArguments(args);
        // Sets the caller as target fragment with its request id so the dialog can reach it
        // through getTargetFragment; the target must be attached, since its FragmentManager hosts
        // the dialog.
        dialogMessage.setTargetFragment(target, targetID);
        // Uses the same tag as message dialogs, so cancelDialogMessage looks up this dialog too.
        dialogMessage.show(target.getFragmentManager(), NRDialog.TAG);
    }

    public static synchronized void cancelDialogMessage(FragmentManager manager) {
        // findFragmentByTag returns null when nothing is shown under the tag, in which case
        // nothing is cancelled.
        DialogMessage dialog = (DialogMessage) manager.findFragmentByTag(NRDialog.TAG);
        if(dialog != null) {
            dialog.cancel();
        }
    }

    public static synchronized void showProgressDialog(FragmentManager manager) {
        cancelProgressDialog(manager);
        // This tag must match the one cancelProgressDialog looks up.
        new ProgressDialog().show(manager, "PROGRESS_DIALOG_TAG");
    }

    public static synchronized void cancelProgressDialog(FragmentManager manager) {
        ProgressDialog dialog = (ProgressDialog) manager.findFragmentByTag("PROGRESS_DIALOG_TAG");
        if(dialog != null) {
            dialog.cancel();
        }
    }

    public static void openNewsDialog(Bundle bundle, FragmentManager manager) {
        NewsDialog pushDialog = new NewsDialog();
        pushDialog.setArguments(bundle);

        // News and reward dialogs share one tag, so either kind is found under the push dialog
        // tag.
        pushDialog.show(manager, Constants.PUSH_DIALOG_TAG);
    }

    public static void openRewardDialog(Bundle bundle, FragmentManager manager) {
        RewardDialog pushDialog = new RewardDialog();
        pushDialog.setArguments(bundle);

        pushDialog.show(manager, Constants.PUSH_DIALOG_TAG);
    }

    public static void openIntroScreen(DialogFragment dialog, FragmentManager manager) {
        // Tagged with the IntroDialog class name whatever DialogFragment is actually passed.
        dialog.show(manager, IntroDialog.class.getSimpleName());
    }
}
