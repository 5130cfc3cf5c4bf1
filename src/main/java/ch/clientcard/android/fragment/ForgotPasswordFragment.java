/*
 * Single-field form that sends an email to the server's password-restore request. A click on the
 * restore button passes a time guard, hides the keyboard, shows a progress dialog and runs a
 * RestorePasswordRequest through the inherited spiceManager; both outcomes close the dialog and
 * show a message through showError. The keyboard opens on the email field when actions are set up
 * and again on return from the back stack, and closes on close.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.request.RestorePasswordRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Asks the server to restore the password of an email and shows the server's answer.
 */
public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts at zero; elapsedRealtime counts from boot, so the first click passes the guard once
     * the device has been up longer than the guard duration.
     */
    private long mLastClickTime = 0;

    private EditText mEmail;
    private View mRestoreBtn;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.forgot_password_title));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void mapViews(View root) {
        mEmail = (EditText) root.findViewById(R.id.emailForgot);
        mRestoreBtn = root.findViewById(R.id.restoreBtn);

        addToFocusListener(mEmail);
    }

    @Override
    protected void initActions() {
        mRestoreBtn.setOnClickListener(this);
        showSoftKeyboard(mEmail);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mEmail);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return ForgotPasswordFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ForgotPasswordFragment.class.getName();
    }

    /**
     * The answer is shown whether the server accepted the email or not.
     */
    private void restorePassword() {
        hideSoftKeyboard(getFocusedView());
        DialogUtil.showProgressDialog(getFragmentManager());

        // Besides the typed email, the request carries the company id and the locale from string
        // resources; the email gets no local check here, unlike the sign-up form.
        RestorePasswordRequest request = new RestorePasswordRequest(
                mEmail.getText().toString(),
                getResources().getString(R.string.CompanyIdValue),
                getResources().getString(R.string.locale));

        // The request's hash code serves as the cache key passed to RoboSpice.
        spiceManager.execute(request, request.hashCode(), -1L, new RequestListener<BaseResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtil.cancelProgressDialog(getFragmentManager());
                showError(spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(BaseResult result) {
                DialogUtil.cancelProgressDialog(getFragmentManager());
                showError(result.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one too quickly
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.restoreBtn) {
            restorePassword();
        }
    }
}
