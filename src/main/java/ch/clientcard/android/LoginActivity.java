package ch.clientcard.android;

import android.support.v4.app.FragmentManager;
import android.view.View;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.fragment.LoginWithEmailFragment;
import ch.clientcard.android.fragment.SignUpFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Start screen for a user without a token: it leads to login with email and to creating an
 * account. The forms open over it in R.id.content.
 */
public class LoginActivity extends BaseActivity {

    private View mLoginWithEmailBtn;
    private View mSignUpBtn;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    /**
     * Must run before initActions, which dereferences both fields.
     */
    private void mapViews() {
        mLoginWithEmailBtn = findViewById(R.id.loginWithEmailBtn);
        mSignUpBtn = findViewById(R.id.signUpBtn);
    }

    private void initActions() {
        mLoginWithEmailBtn.setOnClickListener(this);
        mSignUpBtn.setOnClickListener(this);
    }

    /**
     * Fresh start: the content area shows only the start screen's buttons.
     */
    @Override
    protected void startNewTask() {
        mapViews();
        initActions();
    }

    /**
     * The fragment manager brings the forms back itself; only the start screen needs its actions.
     */
    @Override
    protected void restoreFragments() {
        // After recreation the old view references are gone, so the buttons are looked up and
        // wired again.
        mapViews();
        initActions();
    }

    /**
     * Present only because EventBus refuses a subscriber without one; it intentionally does
     * nothing.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id fall through and do nothing.
        switch (v.getId()) {
            case R.id.loginWithEmailBtn:
                openFragment(LoginWithEmailFragment.class, true, null);
                break;
            case R.id.signUpBtn:
                openFragment(SignUpFragment.class, true, null);
                break;
        }
    }

    /**
     * The start screen lies below the forms, so back from the first form goes to it instead of
     * closing the activity.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();
        // One entry means the first form is on top; it closes itself through onClose, while deeper
        // stacks use the default back handling.
        if (fm.getBackStackEntryCount() == 1) {
            ((BaseFragment) fm.findFragmentById(R.id.content)).onClose();
        } else {
            super.onBackPressed();
        }
    }
}
