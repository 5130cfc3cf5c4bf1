/*
 * Builds the main screen: a five-tab TabLayout tied to a non-swipable pager whose adapter depends
 * on two values read from the first stored company, the booking flag and the shop link. mapViews
 * must run initTab before initPager, because initTab sets booking and mecLink, which the adapter
 * constructor then takes. refresh recomputes both and needs tab3 and mAdapter to exist. The same
 * fragment runs a chain of intro dialogs whose steps come back through the IntroDialogListener
 * callbacks. Once the intro flag is off, openPopup shows a stored welcome reward or the last push
 * as a reward or news dialog. EventBus events update badge counts, jump to pages and trigger
 * popups.
 */
package ch.clientcard.android.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.ToolbarPageAdapter;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.dialog.IntroDialog;
import ch.clientcard.android.dialog.IntroDialogListener;
import ch.clientcard.android.dialog.WelcomeDialog;
import ch.clientcard.android.events.NewsCountEvent;
import ch.clientcard.android.events.OnRefreshMecMobilePage;
import ch.clientcard.android.events.RewardsCountEvent;
import ch.clientcard.android.events.ShowPopupEvent;
import ch.clientcard.android.events.UpdateViewPagerEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.service.robospice.clientcard.LastObject;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.view.NonSwipableViewPager;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseFragment implements IntroDialogListener {

    /**
     * Step identifiers for the intro chain: each dialog is built with the constant of the
     * following step, and that constant comes back to onNextClick or onCircleClick as its
     * argument.
     */
    public static final int INTRO_TWO = 2;
    public static final int INTRO_THREE = 3;
    public static final int INTRO_FOUR = 4;
    public static final int INTRO_FIVE = 5;
    public static final int INTRO_SIX = 6;
    private TabLayout mTabLayout;
    private NonSwipableViewPager mPager;
    private ToolbarPageAdapter mAdapter;
    /**
     * True only when the first company has booking enabled and the network was available when
     * initBooking last ran.
     */
    private boolean booking = false;

    private ImageView tab3;

    private TextView tabNews;
    private TextView tabRevards;

    /**
     * Shop link of the first company; a non-empty value gives the fourth tab the shop icon and is
     * handed to the adapter.
     */
    private String mecLink = "";

    public static String getGlobalTag() {
        return MainFragment.class.getName();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refresh(mSettings.getCurrentVersion());
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void mapViews(View root) {

        mTabLayout = (TabLayout) root.findViewById(R.id.tab_layout);
        // A transparent indicator colour keeps the selected-tab underline out of sight.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));

        mPager = (NonSwipableViewPager) root.findViewById(R.id.pager);

        initTab();
        initPager();
    }

    private void initTab() {
        // Runs first so booking is set before the fourth tab's icon is chosen.
        initBooking();

        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_card);
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(initTabNews());
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(initTabRewards());
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_about);
        // The fourth tab's icon view is kept so refresh can change the icon later without
        // rebuilding the tabs.
        tab3 = (ImageView) tab.getCustomView().findViewById(R.id.tab1);
        tab3.setImageResource(getImageResForTab3());
        mTabLayout.addTab(tab);

        tab = mTabLayout.newTab();
        tab.setCustomView(R.layout.tab_more);
        mTabLayout.addTab(tab);

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Chooses the fourth tab's icon in priority order: shop when mecLink is non-empty, then
     * booking, then about. mecLink is only overwritten when a company is stored, so with no
     * companies the earlier link and icon remain.
     */
    private int getImageResForTab3() {
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(mSettings.getCurrentVersion());
        if (companies != null && !companies.isEmpty()) {
            Company company = companies.get(0);
            mecLink = company.getMecMobileUrl();
        }
        return mecLink != null && !mecLink.isEmpty() ? R.drawable.selectable_tab_shop : booking ? R.drawable.selectable_tab_bokking : R.drawable.selectable_tab_about;
    }

    /**
     * With no stored company, booking keeps its previous value.
     */
    private void initBooking() {
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(mSettings.getCurrentVersion());
        if (companies != null && !companies.isEmpty()) {
            Company company = companies.get(0);
            booking = company.getBooking() && isNetworkAvailable();
        }
    }

    private void initPager() {
        mAdapter = new ToolbarPageAdapter(getChildFragmentManager(), booking, mecLink);
        mPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(5);
        // This listener moves the tabs with the pager, and the tab listener below moves the pager
        // with the tabs, so both stay in step.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int mCurrentPosition;

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The intro check waits until scrolling has settled, using the last position
                // reported by onPageSelected.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    showIntoDialog(mCurrentPosition);
                }
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.i("TAG", "reselected");

                // Index 3 is the fourth tab added in initTab, the one whose icon is shop, booking
                // or about; tapping it again posts a refresh for that page.
                if (tab.getPosition() == 3) {
                    EventBus.getDefault().post(OnRefreshMecMobilePage.REFRESH);
                }
            }
        });

        showWelcomeDialog();
    }

    /**
     * While the intro flag is set the welcome dialog starts the intro chain; otherwise the popup
     * check runs at once.
     */
    private void showWelcomeDialog() {
        if (mSettings.isShowIntro()) {
            showWelcomeDialogInternal();
        } else {
            openPopup(ShowPopupEvent.SHOW_POPUP_EVENT);
        }
    }

    private void showWelcomeDialogInternal() {

        WelcomeDialog.Builder builder = new WelcomeDialog.Builder();
        builder.setTargetFragment(this, 1)
                .setCompanyText(getResources().getString(R.string.company_name));
        // The first stored user's first name goes into the greeting; with no user the builder is
        // left without a name.
        List<User> users = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(mSettings.getCurrentVersion());
        if (!users.isEmpty()) {
            User user = users.get(0);
            builder.setNameText(user.getFirstName());
        }
        DialogUtil.openIntroScreen(builder.build(), getActivity().getSupportFragmentManager());
    }

    /**
     * Opens the next intro step: TWO opens the points step, which leads to THREE, the QR step,
     * which leads to FOUR, the rewards-tab step, which leads to FIVE. FIVE moves the pager to page
     * 2, where showIntoDialog can start the reward intro, and SIX, which ends that reward intro,
     * runs the popup check.
     */
    @Override
    public void onNextClick(int nextDialog, DialogFragment dialog) {
        dialog.dismiss();
        IntroDialog.IntroDialogBuilder builder = new IntroDialog.IntroDialogBuilder();
        builder.setTargetFragment(this, 1);
        // Half the QR size times the square root of 2, in whole pixels; for a 200 px code, qrSize
        // is 100 and diagonal is 141.
        int qrSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_size) / 2;
        int diagonal = (int) Math.sqrt(qrSize * qrSize + qrSize * qrSize);
        int rewardSize = getResources().getDimensionPixelSize(R.dimen.reward_item_size);
        // The cast to int happens before the division by 2, so the halving is integer division;
        // for an 80 px item, sqrt(12800) is 113.1, cast to 113, then halved to 56.
        int diagonalReward = (int) Math.sqrt(rewardSize * rewardSize + rewardSize * rewardSize) / 2;
        switch (nextDialog) {
            case INTRO_TWO:
                builder.addItem(R.string.next, R.string.intro_one, R.id.pointsLayout, diagonal, IntroDialog.GRAVITY_BOTTOM, IntroDialog.GRAVITY_TOP, 3, 0, INTRO_THREE, true, true);
                DialogUtil.openIntroScreen(builder.build(), getActivity().getSupportFragmentManager());
                break;
            case INTRO_THREE:
                builder.addItem(R.string.next, R.string.intro_two, R.id.qrCode, diagonal, IntroDialog.GRAVITY_BOTTOM, IntroDialog.GRAVITY_TOP, 3, 1, INTRO_FOUR, true, false);
                DialogUtil.openIntroScreen(builder.build(), getActivity().getSupportFragmentManager());
                break;
            case INTRO_FOUR:
                builder.addItem(R.string.lets_start, R.string.intro_three, R.id.tabRewards, diagonalReward, IntroDialog.GRAVITY_BOTTOM, IntroDialog.GRAVITY_TOP, 3, 2, INTRO_FIVE, true, false);
                DialogUtil.openIntroScreen(builder.build(), getActivity().getSupportFragmentManager());
                break;
            case INTRO_FIVE:
                mPager.setCurrentItem(2, true);
                dialog.dismiss();
                break;
            case INTRO_SIX:
                openPopup(null);
                break;
        }
    }

    @Override
    public void onCircleClick(int circleTo, DialogFragment dialog) {
        switch (circleTo) {
            case INTRO_FIVE:
                dialog.dismiss();
                mPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSkipClick(int position, DialogFragment dialog) {
        // Clearing the flag stops the pager from starting the reward intro and lets openPopup's
        // guard pass from now on.
        mSettings.setShowIntro(false);
        mSettings.save();
        dialog.dismiss();
    }

    @Override
    protected void initActions() {

    }

    /**
     * The flag is cleared before the intro opens, so reaching page 2 again does not repeat it.
     */
    private void showIntoDialog(int position) {
        if (position == 2 && mSettings.isShowIntro()) {
            mSettings.setShowIntro(false);
            mSettings.save();
            showRewardIntro();
        }
    }

    private void showRewardIntro() {
        // Posting to the main looper runs the dialog after the current pager callback has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showRewardIntroInternal();
            }
        });
    }

    /**
     * The reward intro opens only when a welcome reward id is stored and either that reward or any
     * reward for the current version exists. Here an id of 0 still counts as set, unlike in
     * openPopup. When the intro does not open, the popup check runs straight away.
     */
    private void showRewardIntroInternal() {
        boolean open = false;
        Integer rewardId = mSettings.getWelcomeReward();
        if (rewardId != null) {
            Reward reward = DaoServiceFactory.getInstance().getService(RewardDBService.class).findRewardByID(String.valueOf(rewardId));
            if (reward != null) {
                open = true;
            } else {
                List<Reward> rewards = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(mSettings.getCurrentVersion());
                if (!rewards.isEmpty()) {
                    open = true;
                }
            }
        }

        if (!open) {
            openPopup(null);
        } else {
            IntroDialog.IntroDialogBuilder builder = new IntroDialog.IntroDialogBuilder();
            int qrSize = getResources().getDimensionPixelOffset(R.dimen.qr_code_size) / 2;
            int diagonal = (int) Math.sqrt(qrSize * qrSize + qrSize * qrSize);
            builder.setTargetFragment(this, 1);
            builder.addItem(R.string.got_it, R.string.intro_four, R.id.rewardPoints, diagonal, IntroDialog.GRAVITY_NONE, IntroDialog.GRAVITY_TOP, 1, 0, INTRO_SIX, false, false);
            DialogUtil.openIntroScreen(builder.build(), getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Count badges start hidden; the NewsCountEvent and RewardsCountEvent handlers show them.
     */
    private View initTabNews() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.tab_news, null);
        tabNews = (TextView) root.findViewById(R.id.txtCount);
        tabNews.setVisibility(View.GONE);
        return root;
    }

    private View initTabRewards() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.tab_rewards, null);
        tabRevards = (TextView) root.findViewById(R.id.txtCount);
        tabRevards.setVisibility(View.GONE);
        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewsCountEvent event) {
        tabNews.setText(String.valueOf(event.getCount()));
        // A count of 0 or less hides the badge, though its text is still updated.
        tabNews.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardsCountEvent event) {
        tabRevards.setText(String.valueOf(event.getCount()));
        tabRevards.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Unlike in LoginWithEmailFragment, the name here equals the back-stack tag, so all
        // instances share it.
        return getPopBakStackTag();
    }

    @Override
    public boolean refresh(long version) {
        initBooking();
        tab3.setImageResource(getImageResForTab3());
        // The adapter is attached again only when booking or the shop link differs from what it
        // holds; TextUtils.equals treats two nulls as equal.
        if (mAdapter.isBooking() != booking || !TextUtils.equals(mAdapter.getMecLink(), mecLink)) {
            mAdapter.setBooking(booking);
            mAdapter.setMecLink(mecLink);
            // A change in booking or the shop link changes the page set, so the adapter is
            // attached again rather than just notified.
            mPager.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateViewPagerEvent event) {
        // A null pager means mapViews has not run yet, and the event is then ignored.
        if (mPager != null) {
            refresh(mSettings.getCurrentVersion());
            // The jump to the requested page comes after refresh, so it lands in the adapter's
            // current page set, without animation.
            mPager.setCurrentItem(event.getPage(), false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openPopup(ShowPopupEvent event) {

        // Nothing happens while the intro flag is set; the intro chain calls back into this method
        // when it ends.
        if (!mSettings.isShowIntro()) {

            clearPush();

            boolean isOpen = false;

            Integer rewardId = mSettings.getWelcomeReward();
            // The welcome reward is shown once: after its dialog opens the stored id is reset to 0
            // and saved.
            if (rewardId != null && rewardId != 0) {
                Reward reward = DaoServiceFactory.getInstance().getService(RewardDBService.class).findRewardByID(String.valueOf(rewardId));
                if (reward != null) {
                    isOpen = true;
                    showRewardDialog(reward);
                    mSettings.setWelcomeReward(0);
                    mSettings.save();
                }
            }

            // the last push is shown as a reward if possible, otherwise as news
            String writtenLastPush = mSettings.getLastPush();
            if (!writtenLastPush.isEmpty()) {
                try {
                    // A parse failure, or a null result from the stored string, only skips the
                    // push; the exception is logged and the method ends.
                    LastObject object = new Gson().fromJson(mSettings.getLastPush(), LastObject.class);
                    if (object != null) {
                        // Traced: when the welcome reward opened, the search is skipped and the
                        // method returns with the push still stored. Otherwise searchReward runs;
                        // a hit ends the method, and a miss falls through to searchNews.
                        if (isOpen || !searchReward(object.getId())) {
                            if (isOpen) {
                                return;
                            }
                            searchNews(object.getId());
                        }
                    }
                } catch (Exception e) {
                    Log.e(MainFragment.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
    }

    private void clearPush() {
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * A hit opens the dialog and clears the stored push so it is not shown again; a miss leaves it
     * stored and returns false.
     */
    private boolean searchNews(Integer id) {
        News news = DaoServiceFactory.getInstance().getService(NewsDBService.class).findNewsByID(String.valueOf(id));
        if (news != null) {
            showNewsDialog(news);
            mSettings.setLastPush("");
            mSettings.save();
            return true;
        }
        return false;
    }

    private boolean searchReward(Integer id) {
        Reward reward = DaoServiceFactory.getInstance().getService(RewardDBService.class).findRewardByID(String.valueOf(id));
        if (reward != null) {
            showRewardDialog(reward);
            mSettings.setLastPush("");
            mSettings.save();
            return true;
        }
        return false;
    }

    /**
     * Closes whatever DialogFragment is registered under the push dialog tag before a new reward
     * or news dialog opens.
     */
    private void dismissPushDialogs() {
        Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag(Constants.PUSH_DIALOG_TAG);
        if (f != null && f instanceof DialogFragment) {
            ((DialogFragment) f).dismiss();
        }
    }

    private void showRewardDialog(Reward reward) {
        dismissPushDialogs();
        Bundle b = new Bundle();
        LangData langData = new LangData();
        langData.setImageUrl(reward.getImageUrl());
        langData.setTitle(reward.getTitle());
        langData.setPoints(reward.getRequiredPoints());
        // A null validFor is stored as an empty string.
        langData.setValidFor(reward.getValidFor() != null ? reward.getValidFor() : "");
        b.putSerializable(Constants.PUSH_PAYLOAD_TAG, langData);
        // The reward id travels as a string next to the payload, and showNewsDialog does the same
        // for a news id.
        b.putString(Constants.ID_TAG, reward.getMId().toString());
        DialogUtil.openRewardDialog(b, getActivity().getSupportFragmentManager());
    }

    private void showNewsDialog(News news) {
        dismissPushDialogs();
        Bundle b = new Bundle();
        LangData langData = new LangData();
        langData.setImageUrl(news.getImageUrl());
        langData.setTitle(news.getTitle());
        langData.setText(news.getText());
        b.putSerializable(Constants.PUSH_PAYLOAD_TAG, langData);
        b.putString(Constants.ID_TAG, news.getMId().toString());
        DialogUtil.openNewsDialog(b, getActivity().getSupportFragmentManager());

    }
}
