/*
 * First sign-up step: a click on the register button passes a time guard, then signUp checks that
 * email and password are filled, shows a progress dialog and runs a SignUpRequest built from both
 * fields, the company id, the installation id from settings and the locale. On a response,
 * onSuccess closes the dialog and uses checkStatus to choose between opening CreateProfileFragment
 * and showing the server's message; a failed request shows the exception message instead. The
 * keyboard opens on the email field at setup and on return from the back stack, and closes on
 * close.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.fragment.profile.CreateProfileFragment;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.request.SignUpRequest;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Sign-up step: registers the email and password, then opens the profile form with the email and
 * the token the server returns.
 */
public class SignUpFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Starts at zero; with the elapsedRealtime clock, the first click passes once the device has
     * been up longer than the guard duration.
     */
    private long mLastClickTime = 0;

    private EditText mEmail;
    private EditText mPassword;

    private View mRegisterBtn;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.sign_up_title));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_sign_up;
    }

    @Override
    protected void mapViews(View root) {
        mEmail = (EditText) root.findViewById(R.id.emailSignUp);
        mPassword = (EditText) root.findViewById(R.id.passwordSignUp);
        mRegisterBtn = root.findViewById(R.id.registerBtn);

        addToFocusListener(mEmail, mPassword);
    }

    @Override
    protected void initActions() {
        mRegisterBtn.setOnClickListener(this);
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
        return SignUpFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return SignUpFragment.class.getName();
    }

    private void signUp() {
        hideSoftKeyboard(getFocusedView());

        // Both values are final so the anonymous listener can capture email; the email handed to
        // the profile form is the one read at submit time.
        final String email = mEmail.getText().toString();
        final String password = mPassword.getText().toString();

        String errorMessage = validation(email, password);
        // Any message stops the submit here: no request is sent and no progress dialog appears.
        if (!errorMessage.isEmpty()) {
            showError(errorMessage);
        } else {
            DialogUtil.showProgressDialog(getFragmentManager());
            final RegisterRequestData registerData = new RegisterRequestData(
                    email,
                    password,
                    getResources().getString(R.string.CompanyIdValue),
                    mSettings.getInstallationId(),
                    getResources().getString(R.string.locale));

            SignUpRequest signUpRequest = new SignUpRequest(registerData);
            // The request's hash code is used as its RoboSpice cache key.
            spiceManager.execute(signUpRequest, signUpRequest.hashCode(), -1L, new RequestListener<LoginResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    showError(spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(LoginResponse response) {
                    onSuccess(email, response);
                }
            });
        }
    }

    private void onSuccess(String email, LoginResponse response) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        // checkStatus comes from the base class and decides whether the response counts as a
        // success; the token is read from response.getData() only on that path.
        if (checkStatus(response)) {
            Bundle args = new Bundle();
            args.putString(CreateProfileFragment.KEY_EMAIL, email);
            args.putString(CreateProfileFragment.KEY_TOKEN, response.getData().getToken());
            ((BaseActivity) getActivity()).openFragment(CreateProfileFragment.class, true, args);
        } else {
            showError(response.getMessage());
        }
    }

    /**
     * The same messages as the login form: an empty string when both fields are filled.
     */
    private String validation(String email, String password) {
        StringBuilder errorMessage = new StringBuilder();

        if (email.isEmpty()) {
            errorMessage.append(getActivity().getResources().getString(R.string.EMAIL_EMPTY));
        }

        if (password.isEmpty()) {
            // The newline goes before the password message, so when only the password is empty the
            // result starts with a newline and trim removes it; with both empty, the two messages
            // end up on separate lines.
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
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.registerBtn) {
            signUp();
        }
    }
}
