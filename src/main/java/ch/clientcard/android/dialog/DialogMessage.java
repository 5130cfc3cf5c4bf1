/*
 * Shows a single-button message dialog filled from the TITLE_KEY and MESSAGE_KEY arguments, and
 * can notify a caller-supplied click listener once it closes.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;

public class DialogMessage extends NRDialog {

    /**
     * Optional; while it is null the OK button only dismisses.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected void mapView() {
        Bundle mArgs = getArguments();

        String title = mArgs.getString(TITLE_KEY);
        String message = mArgs.getString(MESSAGE_KEY);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
        mDialogFragment = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialogFragment.getWindow().setContentView(view);
        mDialogFragment.setCanceledOnTouchOutside(true);

        mTitle = (TextView) view.findViewById(R.id.title);
        mMessage = (TextView) view.findViewById(R.id.message);
        // The OK button is stored as the close button and mConfirmBtn stays unset, so the base
        // initListener() must not be used here.
        mCloseBtn = view.findViewById(R.id.okBtn);

        mTitle.setText(title);
        mMessage.setText(message);

        initSizeDialog();
    }

    @Override
    protected void initView() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                cancel();
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {

        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void processClick() {
    }

    /**
     * Public alias for dismiss(), which the OK handler also uses.
     */
    public void cancel() {
        dismiss();
    }
}
