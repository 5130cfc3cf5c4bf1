/*
 * Lists all rewards for the current data version next to the user's point total, and reports the
 * number of unseen rewards on the EventBus. update reads the first user and all rewards, then
 * refills the list the adapter shares. About a second later, during the intro, it scrolls half an
 * item if the first item does not fit on screen. An UpdateListEvent equal to REWARDS re-runs the
 * same update. The adapter is created in mapViews, so mapViews must run before update.
 */
package ch.clientcard.android.fragment;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.RewardsAdapter;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.RewardsCountEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardsFragment extends BaseRNFragment {

    private ListView mListView;
    private TextView mPointsCount;
    private RewardsAdapter mAdapter;
    /**
     * This same list instance is handed to the adapter, so update clears and refills it rather
     * than replacing it.
     */
    private List<Reward> mRewardList = new ArrayList<>();
    private TextView rewardPointsText;
    RelativeLayout tab;


    @Override
    protected void initData(Bundle savedInstanceState) {

        update(mSettings.getCurrentVersion());
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // Measured with unspecified sizes so its measured height is available to
            // checkAndScroll.
            mToolbar.measure(0, 0);
        }
    }

    private boolean update(long version) {
        boolean result = true;
        List<User> userList = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);
        // Without a user the list, points and unseen count stay as they were and false is
        // returned.
        if (userList == null || userList.isEmpty()) {
            result = false;
        } else {
            mAdapter.setUser(userList.get(0));
            mRewardList.clear();
            List<Reward> list = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(version);
            User user = userList.get(0);
            mPointsCount.setText(String.valueOf(user.getPoints()));

            int pts = user.getPoints();
            String points = getContext().getResources().getQuantityString(R.plurals.points_plural, pts, pts);
            rewardPointsText.setText(points);
            mRewardList.addAll(list);
            updateCountRewards();
            mAdapter.notifyDataSetChanged();
            setTitle(getResources().getString(R.string.rewards));
            // The delay gives the list time to lay out its items before the first item's height is
            // read; a screen left by then is not checked.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        checkAndScroll();
                    }
                }
            }, 1000);
        }
        return result;
    }

    // During the intro, scrolls half an item down if the first item does not fit on screen
    private void checkAndScroll() {
        if (mSettings.isShowIntro() && mAdapter.getCount() != 0) {
            tab.measure(0, 0);
            // Space for the list is the full display height minus the tab and toolbar heights:
            // 1920 - 200 - 168 = 1552; a 1600-pixel first item then scrolls the list by 800.
            int heightRv = getRealHeight() - tab.getMeasuredHeight() - mToolbar.getMeasuredHeight();
            int firstHeight = mAdapter.getFirstItemHeight();
            if (heightRv < firstHeight) {
                mListView.scrollBy(0, firstHeight / 2);
            }
        }
    }

    private int getRealHeight() {
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // getRealSize, from API 17, includes the system bars; older devices fall back to getSize,
        // which does not include all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size.y;
    }

    private void updateCountRewards() {
        int counterRewardNotify = 0;
        for (Reward reward : mRewardList) {
            // Each reward not yet seen adds one; the total is posted even when it is zero.
            counterRewardNotify += reward.getIsSeen()? 0 : 1;
        }
        EventBus.getDefault().post(new RewardsCountEvent(counterRewardNotify));


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_rewards;
    }

    @Override
    protected void mapViews(View view) {
        tab = (RelativeLayout) view.findViewById(R.id.infoLayout);
        mListView = (ListView) view.findViewById(R.id.listRewards);
        mAdapter = new RewardsAdapter(getActivity(), R.layout.item_reward, mRewardList, mListView);
        mListView.setAdapter(mAdapter);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mPointsCount = (TextView) view.findViewById(R.id.pointsCount);
        rewardPointsText = (TextView) view.findViewById(R.id.rewardPointsText);
    }

    @Override
    public boolean refresh(long version) {
        return update(version);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return RewardsFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return RewardsFragment.class.getName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateListEvent updateListEvent) {
        // Only the rewards update event triggers a refresh, using the version currently in
        // settings.
        if (UpdateListEvent.REWARDS.equals(updateListEvent)){
            refresh(mSettings.getCurrentVersion());
        }
    }
}
