/*
 * Shows a full-screen translucent progress overlay that the user cannot dismiss; callers close it
 * with cancel().
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import ch.clientcard.android.R;

public class ProgressDialog extends DialogFragment {

    public static final String TAG = "PROGRESS_DIALOG_TAG";
    public static final String TAG_KEY = "no_connection_dialog";
    private Dialog mDialogFragment;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        mapView();
        return mDialogFragment;
    }

    private void mapView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_progress_dialog, null);
        mDialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialogFragment.getWindow().setContentView(view);

        // The attributes are edited in place before the dialog is shown, so the window fills the
        // screen.
        WindowManager.LayoutParams params = mDialogFragment.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        // Both the Dialog and the fragment are marked non-cancelable, so back presses and touches
        // outside leave the overlay up.
        mDialogFragment.setCancelable(false);
        this.setCancelable(false);
    }

    public void cancel() {
        dismiss();
    }
}
