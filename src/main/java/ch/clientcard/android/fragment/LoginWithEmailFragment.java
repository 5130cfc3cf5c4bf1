/*
 * Drives the email-and-password sign-in screen. A click on the login button goes through onClick,
 * login and validation; if both fields are filled, a LoginRequest runs through the inherited
 * spiceManager behind a progress dialog. A good result stores the token in mSettings and restarts
 * the app at SplashActivity, while any failure shows the message and reopens the keyboard on the
 * email field. The forgot-password button opens ForgotPasswordFragment instead.
 */
package ch.clientcard.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.SplashActivity;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.request.LoginRequest;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LoginWithEmailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Uptime in milliseconds of the last accepted click, from SystemClock.elapsedRealtime. The
     * starting value of 0 lets the first click through, since uptime is normally far past the
     * debounce duration.
     */
    private long mLastClickTime = 0;

    private EditText mEmail;
    private EditText mPassword;

    private View mLoginBtn;
    private View mForgotPasswordBtn;


    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.login_with_email));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_login_with_email;
    }

    @Override
    protected void mapViews(View root) {

        mEmail = (EditText) root.findViewById(R.id.emailSignIn);
        mPassword = (EditText) root.findViewById(R.id.passwordSignIn);

        mLoginBtn = root.findViewById(R.id.loginBtn);
        mForgotPasswordBtn = root.findViewById(R.id.forgotPasswordBtn);

        addToFocusListener(mEmail,mPassword);
    }

    @Override
    protected void initActions() {
        mLoginBtn.setOnClickListener(this);
        mForgotPasswordBtn.setOnClickListener(this);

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
        // The instance hash code makes this name differ for each instance, while getPopBakStackTag
        // returns the same class-wide tag for all of them.
        return LoginWithEmailFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return LoginWithEmailFragment.class.getName();
    }

    /**
     * Hides the keyboard before reading the fields, so an error message or the progress dialog is
     * not covered. No request is sent while validation returns any text.
     */
    private void login() {

        hideSoftKeyboard(getFocusedView());

        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();

        String errorMessage = validation(email, password);

        if (!errorMessage.isEmpty()) {
            showError(errorMessage);
        } else {

            DialogUtil.showProgressDialog(getFragmentManager());
            final LoginRequestData loginData = new LoginRequestData(
                    email,
                    password,
                    getResources().getString(R.string.CompanyIdValue),
                    mSettings.getInstallationId(),
                    false,
                    getResources().getString(R.string.locale));

            LoginRequest loginRequest = new LoginRequest(loginData);

            // The request's own hash code serves as the cache key. Both listener callbacks close
            // the progress dialog opened above, on failure directly and on success through
            // onSuccess.
            spiceManager.execute(loginRequest, loginRequest.hashCode(), -1L, new RequestListener<LoginResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    showError(spiceException.getMessage());
                    showSoftKeyboard(mEmail);
                }

                @Override
                public void onRequestSuccess(final LoginResponse response) {
                    onSuccess(response);
                }
            });
        }

    }

    /**
     * Only when checkStatus accepts the response are the token and reset versions saved and the
     * activity replaced. Otherwise the user stays on this screen with the server's message.
     */
    private void onSuccess(LoginResponse response) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        if(checkStatus(response)) {
            // Both stored versions go back to 0 before the new token is saved in the same save
            // call.
            mSettings.setCurrentVersion(0);
            mSettings.setLastVersion(0);
            mSettings.setUserToken(response.getData().getToken());
            mSettings.save();

            Intent i = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(i);
            getActivity().finish();
        }
        else {
            showError(response.getMessage());
            showSoftKeyboard(mEmail);
        }
    }

    /**
     * Joins the empty-field messages with a newline, and trim removes the leading newline when
     * only the password is missing. With both fields empty the result is
     * "EMAIL_EMPTY\nPASSWORD_EMPTY"; with only the password empty it becomes "PASSWORD_EMPTY";
     * with both filled it is "", which login treats as valid.
     */
    private String validation(String email, String password) {
        StringBuilder errorMessage = new StringBuilder();

        if (email.isEmpty()) {
            errorMessage.append(getActivity().getResources().getString(R.string.EMAIL_EMPTY));
        }

        if (password.isEmpty()) {
            errorMessage.append("\n").append(getActivity().getResources().getString(R.string.PASSWORD_EMPTY));
        }

        return errorMessage.toString().trim();
    }

    @Override
    public void onClick(View v) {

        // ignore clicks that follow the previous one too quickly
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        // The time is recorded only for clicks that get through. If the duration were 1000 ms,
        // clicks at 5000, 5400 and 6100 would be handled, ignored and handled, because 6100 is
        // compared with 5000, not 5400.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {

            case R.id.loginBtn:
                login();
                break;

            case R.id.forgotPasswordBtn:
                // The keyboard is hidden before the next fragment opens so it does not stay up
                // over that screen.
                hideSoftKeyboard(getFocusedView());
                ((BaseActivity) getActivity()).openFragment(ForgotPasswordFragment.class, true, null);
                break;

        }
    }
}
