package ch.clientcard.android;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.events.PushEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown when the server knows a newer app version than this one: the app can't be used until it
 * is updated.
 */
public class BlockActivity extends BaseActivity {

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_block;
    }

    /**
     * Nothing to map or restore: no view on this screen is touched from code, so both hooks stay
     * empty.
     */
    @Override
    protected void startNewTask() {
    }

    @Override
    protected void restoreFragments() {
    }

    /**
     * Present only because EventBus refuses a subscriber without one; it intentionally does
     * nothing.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
    }
}
