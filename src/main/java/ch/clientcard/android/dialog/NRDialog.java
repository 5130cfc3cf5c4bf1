/*
 * Base for the simple message dialogs. onCreateDialog runs initDialog, in which the subclass's
 * mapView must build mDialogFragment and bind the views, and initView then wires the buttons. The
 * shared close listener dismisses, and the shared confirm listener hands off to processClick.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ch.clientcard.android.utils.Settings;

public abstract class NRDialog extends DialogFragment {

    public static final String TAG = "MASSGE_DIALOG_TAG ";

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String MESSAGE_KEY = "MESSAGE_KEY ";

    /**
     * The subclass builds it in mapView, and onCreateDialog returns it as is.
     */
    protected Dialog mDialogFragment;
    protected Settings mSettings = Settings.getInstance();
    protected TextView mTitle;
    protected TextView mMessage;
    protected View mCloseBtn;
    protected View mConfirmBtn;
    /**
     * Subclasses may change it; NewsDialog sets it to 1.
     */
    protected int positionScreen = 2;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        initDialog();

        return mDialogFragment;
    }

    protected void initDialog() {
        mapView();
        initView();
    }

    /**
     * Edits the window's attribute object in place so the dialog fills the screen, centred. Call
     * it after mDialogFragment exists and before the dialog is shown.
     */
    protected void initSizeDialog() {
        WindowManager.LayoutParams params = mDialogFragment.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
    }

    protected abstract void mapView();

    protected abstract void initView();

    /**
     * Needs both mCloseBtn and mConfirmBtn to be mapped first.
     */
    protected void initListener() {
        mCloseBtn.setOnClickListener(listenerClose);
        mConfirmBtn.setOnClickListener(listenerConfirm);
    }

    protected final android.view.View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    protected abstract void processClick();

    protected final android.view.View.OnClickListener listenerConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            processClick();
        }
    };

}
