/*
 * Shows a full-screen title and message dialog with cancel and OK buttons, filled from the
 * TITLE_KEY and MESSAGE_KEY arguments. Cancel only dismisses. When a target fragment is set, OK
 * passes the dialog's own arguments to the hosting MainActivity with RESULT_OK and the target
 * request code, then dismisses.
 */
package ch.clientcard.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;

public class ConfirmDialog extends NRDialog {

    /**
     * Callback shape for confirm results: the request code, an Activity result code and an Intent
     * carrying the dialog's original arguments.
     */
    public interface ConfirmDialogListener {
        public void onConfirmDialogResult(int requestCode, int resultCode,
                                          Intent data);
    }

    @Override
    protected void initDialog() {
        mapView();
        initView();
    }

    @Override
    protected void mapView() {
        // Arguments must be set before the dialog is created, because getArguments() is used
        // without a null check.
        Bundle mArgs = getArguments();

        String title = mArgs.getString(TITLE_KEY);
        String message = mArgs.getString(MESSAGE_KEY);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        mDialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialogFragment.getWindow().setContentView(view);
        mDialogFragment.setCanceledOnTouchOutside(true);

        mTitle = (TextView) view.findViewById(R.id.title);
        mMessage = (TextView) view.findViewById(R.id.message);
        mCloseBtn = view.findViewById(R.id.cancelBtn);
        mConfirmBtn = view.findViewById(R.id.okBtn);

        mTitle.setText(title);
        mMessage.setText(message);

        initSizeDialog();
    }

    @Override
    protected void initView() {
        mCloseBtn.setOnClickListener(listenerClose);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Without a target fragment nothing is reported, but the dialog still closes. The
                // request code is the one given with setTargetFragment.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    intent.putExtras(getArguments());
                    ((MainActivity) getActivity()).onConfirmDialogResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void processClick() {
    }
}
