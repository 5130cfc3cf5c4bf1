/*
 * Runs the registration form that follows an email step: initData fills the email and token from
 * the fragment arguments, or from a saved state that takes precedence, and the user adds name,
 * surname, phone, gender, an optional avatar and acceptance of the conditions. The create button
 * runs validation and then sends a RegisterRequest through spiceManager. A response that passes
 * checkStatus stores the token in mSettings, replaces the user's database rows and restarts at
 * SplashActivity. The avatar comes from the inherited EditAvatarFragment flow, and getToken is
 * overridden so the request carries the token passed in rather than the one in mSettings.
 */
package ch.clientcard.android.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.SplashActivity;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.fragment.WebViewFragment;
import ch.clientcard.android.models.Gender;
import ch.clientcard.android.popup.EditPhotoPopup;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.RegisterRequest;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CreateProfileFragment extends EditAvatarFragment implements View.OnClickListener {

    /**
     * KEY_EMAIL and KEY_TOKEN are read both from the fragment arguments and from the saved state;
     * the two name keys are used only in the saved state.
     */
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_TOKEN = "KEY_TOKEN";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_SURNAME = "KEY_USER_SURNAME";


    private CheckBox mConditionsCheckbox;
    private TextView mConditionsTextView;

    protected TextView mEmailTextView;
    protected EditText mNameEditText;
    protected EditText mSurnameEditText;
    protected EditText mPhoneEditText;

    private RadioGroup mGenderGroup;

    private View mCreateAccountButton;
    private String mEmail;
    private String mToken;
    /**
     * elapsedRealtime of the last click that clickTime let through; it is shared by the create
     * button and the avatar.
     */
    private long mLastClickTime = 0;

    /**
     * Reads the views set in mapViews, so mapViews must have run first or these setText calls
     * throw NullPointerException.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.create_profile_title));
        mEditPhotoPopup = new EditPhotoPopup(getActivity(), this);
        // Missing arguments fall back to "", so the email view shows an empty text rather than
        // null.
        mEmail = getArguments().getString(KEY_EMAIL, "");
        mToken = getArguments().getString(KEY_TOKEN, "");

        String userName = "";
        String userSurname = "";

        // Saved values override the arguments; name and surname come only from here and otherwise
        // start empty.
        if (savedInstanceState != null) {
            mEmail = savedInstanceState.getString(KEY_EMAIL, mEmail);
            mToken = savedInstanceState.getString(KEY_TOKEN, mToken);
            userName = savedInstanceState.getString(KEY_USER_NAME, userName);
            userSurname = savedInstanceState.getString(KEY_USER_SURNAME, userSurname);

        }
        mConditionsTextView.setText(Html.fromHtml(getString(R.string.message_registr)));

        mEmailTextView.setText(mEmail);
        mNameEditText.setText(userName);
        mSurnameEditText.setText(userSurname);
        // mAvatar is never written to the Bundle, so on a fresh instance it is null and the view
        // gets a transparent image instead of a stale one.
        if (mAvatar == null){
            mAvatarImageView.setImageResource(android.R.color.transparent);
        } else {
            mAvatarImageView.setImageBitmap(mAvatar);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Phone and gender are not saved, so only email, token, name and surname outlive a
        // re-creation.
        final String userName = mNameEditText.getText().toString();
        final String userSurname = mSurnameEditText.getText().toString();

        outState.putString(KEY_EMAIL, mEmail);
        outState.putString(KEY_TOKEN, mToken);
        outState.putString(KEY_USER_NAME, userName);
        outState.putString(KEY_USER_SURNAME, userSurname);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_create_profile;
    }

    @Override
    protected void mapViews(final View view) {
        mNameEditText = (EditText) view.findViewById(R.id.userName);
        mSurnameEditText = (EditText) view.findViewById(R.id.surname);
        mEmailTextView = (TextView) view.findViewById(R.id.profileEmail);
        mPhoneEditText = (EditText) view.findViewById(R.id.phone);
        mConditionsTextView = (TextView) view.findViewById(R.id.conditionsTextView);
        mCreateAccountButton = view.findViewById(R.id.createAccountBtn);
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
        mGenderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        mConditionsCheckbox = (CheckBox) view.findViewById(R.id.conditionsCheckbox);

        addToFocusListener(mNameEditText, mSurnameEditText, mPhoneEditText);
    }

    @Override
    protected void initActions() {
        mConditionsTextView.setOnClickListener(this);
        mCreateAccountButton.setOnClickListener(this);
        mAvatarImageView.setOnClickListener(this);
        // The keyboard opens on the name field at set-up and again in onResumeFromBackStack.
        showSoftKeyboard(mNameEditText);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mNameEditText);
    }

    @Override
    public String getPopBakStackTag() {
        // The pop tag is the bare class name shared by every instance, while getFragmentName
        // appends hashCode so each instance's name differs.
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return CreateProfileFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return CreateProfileFragment.class.getName();
    }

    /**
     * A non-empty validation result only shows the error; otherwise the progress dialog opens, the
     * request data is read from the views and the request runs with its own hashCode as cache key.
     */
    private void register() {
        final String validation = validation();
        if (!validation.isEmpty()) {
            showError(validation);
        } else {
            DialogUtil.showProgressDialog(getFragmentManager());
            final UpdateUserProfileRequestData requestData = getUpdateUserProfileRequestData();
            final RegisterRequest request = new RegisterRequest(requestData);
            hideSoftKeyboard(getFocusedView());
            spiceManager.execute(request, request.hashCode(), -1L, new RequestListener<RegisterResponse>() {
                @Override
                public void onRequestFailure(final SpiceException spiceException) {
                    // Failure closes the dialog opened in register and shows the exception
                    // message.
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    showError(spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(final RegisterResponse registerResponse) {
                    onSuccess(registerResponse);
                }
            });
        }
    }

    private void onSuccess(final RegisterResponse registerResponse) {
        // The dialog is closed before the status check so both branches dismiss it.
        DialogUtil.cancelProgressDialog(getFragmentManager());
        if (!checkStatus(registerResponse)) {
            showError(registerResponse.getMessage());
        } else {
            // setShowIntro and setLastPush are applied after save().
            mSettings.setUserToken(mToken);
            mSettings.save();
            mSettings.setShowIntro(true);
            mSettings.setLastPush("");
            // The presence check is on getUserAvatarResponse, but the image handed to the loader
            // is getUser().getProfileImage(), with null for the other two arguments.
            if (registerResponse.getUserAvatarResponse() != null) {
                AsyncImageLoader.getInstance(getActivity()).loadImage(registerResponse.getUser().getProfileImage(), null, null);
            }

            // Old data for the returned user id is deleted before the new record is saved, so this
            // order keeps the fresh record from being removed.
            DaoServiceFactory.getInstance().getService(UserDBService.class).deleteOldUserData(registerResponse.getUser().getMId());
            DaoServiceFactory.getInstance().getService(UserDBService.class).save(registerResponse.getUser());

            // Finishing this activity after starting SplashActivity keeps Back from returning to
            // the form.
            final Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }

    protected UpdateUserProfileRequestData getUpdateUserProfileRequestData() {
        final String firstName = mNameEditText.getText().toString();
        final String lastName = mSurnameEditText.getText().toString();
        final String phone = mPhoneEditText.getText().toString();
        final String email = mEmailTextView.getText().toString();
        // No checked button gives -1, matching neither case, so gender stays null and
        // initUpdateUser leaves it unset.
        Gender gender = null;
        switch (mGenderGroup.getCheckedRadioButtonId()) {
            case R.id.male:
                gender = Gender.MALE;
                break;
            case R.id.female:
                gender = Gender.FEMALE;
                break;
        }
        return initUpdateUser(email, firstName, lastName, phone, gender);
    }

    /**
     * Returns "" when everything is valid. The conditions check always runs; the name checks only
     * when R.bool.isOptionName is true. Each message but the last-name one ends in " \n" and one
     * trailing "\n" is stripped: unchecked conditions with both names empty give "A \nB \nC";
     * unchecked conditions alone give "A " with its space kept.
     */
    private String validation() {
        final StringBuilder result = new StringBuilder();
        if (!mConditionsCheckbox.isChecked()) {
            result.append(getActivity().getResources().getString(R.string.conditions_not_select));
            result.append(" \n");
        }
        if (getResources().getBoolean(R.bool.isOptionName)) {
            final String firstName = mNameEditText.getText().toString();
            if (firstName.isEmpty()) {
                result.append(getActivity().getResources().getString(R.string.first_name_is_empty));
                result.append(" \n");
            }
            final String lastName = mSurnameEditText.getText().toString();
            if (lastName.isEmpty()) {
                result.append(getActivity().getResources().getString(R.string.last_name_is_empty));
            }
        }
        return result.toString().replaceFirst("\n$", "");
    }

    private void openWeb(final String title, final String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(Constants.TITLE_KEY, title);
        bundle.putString(Constants.URL_KEY, url);
        ((BaseActivity) getActivity()).openFragment(WebViewFragment.class, true, bundle);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.createAccountBtn:
                // clickTime returning true means the click fell inside the throttle window, so
                // register is skipped.
                if (!clickTime()) {
                    register();
                }
                break;
            case R.id.conditionsTextView:
                // The URL is the base URL plus the TermsURL_VALUE resource, then passed with the
                // company id and locale resources to getLocalizedUrl.
                openWeb(getString(R.string.terms_and_conditions_title), Constants.getLocalizedUrl(Constants.getBaseUrl() + getResources().getString(R.string.TermsURL_VALUE), getString(R.string
                        .CompanyIdValue), getResources().getString(R.string.locale)));
                break;
            case R.id.avatarImageView:
                if (!clickTime()) {
                    // checkPermissions ends in showSelectPhotoPopup once storage read access is
                    // granted.
                    checkPermissions();
                }
                break;
        }
    }

    /**
     * Returns true for a click within double_click_prevent_duration of the last accepted one. With
     * 1000 ms and mLastClickTime 5000, a click at 5600 is blocked and the time stays 5000; a click
     * at 6200 passes and stores 6200. Blocked clicks do not extend the window.
     */
    private boolean clickTime() {
        boolean isPrevent = false;
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            isPrevent = true;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
        return isPrevent;
    }

    @Override
    protected void showSelectPhotoPopup() {
        hideSoftKeyboard(getFocusedView());
        // A remove action is offered only when an avatar exists; otherwise null is passed to the
        // popup.
        View.OnClickListener removeOnClickListener = null;
        if (mAvatar != null) {
            removeOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Nulling mAvatar makes initUpdateUser send "" as the profile image.
                    mAvatar = null;
                    AsyncImageLoader.getInstance(getActivity()).clearImageView(mAvatarImageView);
                }
            };
        }
        mEditPhotoPopup.show(removeOnClickListener);
    }

    @Override
    protected String getToken() {
        // The token comes from the arguments or the saved state, since the user is not registered
        // yet.
        return mToken;
    }
}
