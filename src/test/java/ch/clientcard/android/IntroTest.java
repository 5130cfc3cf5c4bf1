/*
 * Tests the intro dialog chain, the reward and news popups, and how push messages become
 * notifications. Dialogs are found by fragment tag in the activity's support fragment manager:
 * INTRO for the intro steps and Constants.PUSH_DIALOG_TAG for the popups. Push tests pass a
 * RemoteMessage straight to a NotificationReceiver set up by Robolectric. While receive runs, this
 * test is registered on the default EventBus with a priority-1 PushEvent subscriber that copies
 * the notifications, so mShownAtPush holds what was posted before lower-priority subscribers act.
 * Settings is a shared singleton, and storeUser writes a version-1 user for the tests that start
 * no screen.
 */
package ch.clientcard.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.dialog.NewsDialog;
import ch.clientcard.android.dialog.RewardDialog;
import ch.clientcard.android.dialog.WelcomeDialog;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.events.ShowPopupEvent;
import ch.clientcard.android.fragment.NewsDetailFragment;
import ch.clientcard.android.fragment.RewardDetailFragment;
import ch.clientcard.android.fragment.RewardsFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.gcm.NotificationReceiver;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.stub.LoyaltyServer;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The intro, the popups and push notifications.
 */
public class IntroTest extends AppTestBase {

    /**
     * The tag for every intro step, the welcome included; find returns null once the intro has
     * closed.
     */
    private static final String INTRO = "IntroDialog";

    /**
     * The same singleton the app reads, so the asserts see what the app stored.
     */
    private Settings mSettings = Settings.getInstance();
    /**
     * Set by onEvent during receive; it stays null when that push posts no PushEvent.
     */
    private List<Notification> mShownAtPush;

    @Test
    public void introLeadsFromWelcomeThroughStepsToRewardsIntro() throws Exception {
        // Passing true stores showIntro, so the welcome dialog opens when the main screen is
        // reached.
        MainActivity main = startMain(true);
        DialogFragment welcome = find(main, INTRO);
        assertTrue(welcome instanceof WelcomeDialog);
        assertEquals("Anna", text(welcome, R.id.userName));
        assertEquals(main.getString(R.string.company_team, main.getString(R.string.company_name)), text(welcome, R.id.companyTeam));
        // nextBtn on the welcome leads to the first numbered step. Each step replaces the dialog
        // under the same tag, so find is called again for every step.
        click(welcome, R.id.nextBtn);
        for (int step : new int[] {R.string.intro_one, R.string.intro_two, R.string.intro_three}) {
            assertEquals(main.getString(step), text(find(main, INTRO), R.id.text));
            click(find(main, INTRO), R.id.nextBtn);
        }
        // The pager scrolls to the rewards page; the host draws no frames, so they are run here.
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Each pass advances the clock 16 ms, about one frame, and lets the pager compute its
        // scroll. The loop stops when the next intro dialog appears, or after 100 frames, which is
        // 1.6 s.
        for (int frame = 0; frame < 100 && find(main, INTRO) == null; frame++) {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertEquals(main.getString(R.string.intro_four), text(find(main, INTRO), R.id.text));
        // The pager must rest on item index 2 when the last step shows.
        assertEquals(2, pager.getCurrentItem());
        // The flag is already cleared at this point, so a later start would not show the intro
        // again.
        assertFalse(mSettings.isShowIntro());
    }

    @Test
    public void skipEndsIntro() throws Exception {
        MainActivity main = startMain(true);
        // Skip is offered on the first numbered step, which nextBtn reaches from the welcome.
        click(find(main, INTRO), R.id.nextBtn);
        click(find(main, INTRO), R.id.skipBtn);
        assertNull(find(main, INTRO));
        assertFalse(mSettings.isShowIntro());
    }

    @Test
    public void rewardsLeftDuringIntroSkipTheirDelayedScrollCheck() throws Exception {
        startMain(true);
        RewardsFragment rewards = page(RewardsFragment.class);
        // commitNow removes the rewards page at once, before any task it posted during the intro
        // has run.
        rewards.getFragmentManager().beginTransaction().remove(rewards).commitNow();
        // One second of looper time lets such delayed tasks run against the removed fragment; the
        // test passes if they throw nothing.
        shadowOf(mActivity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rewards.isAdded());
    }

    @Test
    public void welcomeRewardShowsOnceAndOkOpensIt() throws Exception {
        // The server reports reward 101 as the welcome reward, and assertOpened checks that the
        // detail page gets the same id.
        mServer.setWelcomeReward(101);
        MainActivity main = startMain(false);
        DialogFragment popup = find(main, Constants.PUSH_DIALOG_TAG);
        assertTrue(popup instanceof RewardDialog);
        assertEquals("Welcome coffee", text(popup, R.id.rewardTitle));
        click(popup, R.id.getRewardBtn);
        assertOpened(main, RewardDetailFragment.class, 101);
        // Posting the popup event again must show nothing, because the welcome reward is shown
        // only once.
        EventBus.getDefault().post(ShowPopupEvent.SHOW_POPUP_EVENT);
        shadowOf(main.getMainLooper()).idle();
        assertNull(find(main, Constants.PUSH_DIALOG_TAG));

        // A reward without a point value shows as free.
        RewardDBService rewards = DaoServiceFactory.getInstance().getService(RewardDBService.class);
        Reward reward = rewards.findRewardByID("101");
        // The reward is saved with no required points and set again as the welcome reward, so the
        // popup shows once more, now with the free text in place of a points count.
        reward.setRequiredPoints(null);
        rewards.save(reward);
        mSettings.setWelcomeReward(101);
        EventBus.getDefault().post(ShowPopupEvent.SHOW_POPUP_EVENT);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(main.getString(R.string.free), text(find(main, Constants.PUSH_DIALOG_TAG), R.id.pointsCount));
    }

    @Test
    public void lastPushNewsShowsPopupAndOkOpensIt() throws Exception {
        // The last pushed object is news item 201, so start shows a NewsDialog and OK opens that
        // news item's detail.
        mServer.setLastObject(201, "news");
        MainActivity main = startMain(false);
        DialogFragment popup = find(main, Constants.PUSH_DIALOG_TAG);
        assertTrue(popup instanceof NewsDialog);
        assertEquals("Winter opening hours", text(popup, R.id.newsTitle));
        click(popup, R.id.ok);
        assertOpened(main, NewsDetailFragment.class, 201);
    }

    @Test
    public void pushPostsNotificationThenMainClearsAndReloads() throws Exception {
        startMain(false);
        // The points change on the server after start, so only a reload can bring 777 into the
        // stored user.
        mServer.setUserPoints(LoyaltyServer.SEEDED_EMAIL, 777);
        receive("en:Hello");
        // The push posted one notification by the time the PushEvent went out, yet none remain
        // afterwards; the reload is polled because it answers on another thread.
        assertEquals(1, mShownAtPush.size());
        assertTrue(notifications().isEmpty());
        waitFor(() -> users().get(0).getPoints() == 777);
    }

    /** Sees the notifications as they are when the push event goes out, before any screen. */
    @Subscribe(priority = 1)
    public void onEvent(PushEvent event) {
        // A new list, so later changes to the posted notifications cannot alter what was captured.
        mShownAtPush = new ArrayList<>(notifications());
    }

    @Test
    public void titleInDeviceLanguageElseEnglishElseFirst() {
        // No screen is started here; storeUser gives the receiver a user with banners on.
        storeUser(true);
        Locale locale = Locale.getDefault();
        // With German as the default locale, the de title wins if present, else en, else the first
        // entry.
        Locale.setDefault(Locale.GERMAN);
        try {
            assertEquals("Hallo", pushTitle("fr:Salut", "de:Hallo", "en:Hello"));
            assertEquals("Hello", pushTitle("fr:Salut", "en:Hello"));
            assertEquals("Salut", pushTitle("fr:Salut", "it:Ciao"));
        } finally {
            // Restores the default so later tests in the same process keep the original locale.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void noDataClearsNotificationsAndBannersOffShowNone() {
        storeUser(false);
        // A notification with id 5 is already posted; a push without data must clear it.
        manager().notify(5, new Notification());
        receive();
        assertTrue(notifications().isEmpty());
        receive("en:Hello");
        // With banners off no PushEvent goes out, so mShownAtPush keeps the null that receive set.
        assertNull(mShownAtPush);
        assertTrue(notifications().isEmpty());
    }

    /**
     * Returns null when no fragment has the tag; the cast assumes any fragment found is a dialog.
     */
    private DialogFragment find(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads from the dialog's own window, because dialog views are not part of the activity's view
     * tree.
     */
    private String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(dialog.getActivity().getMainLooper()).idle();
    }

    /**
     * A popup's button must close it and put the given detail page into R.id.content, with the
     * item's id in the ID_TAG argument.
     */
    private void assertOpened(MainActivity main, Class<? extends Fragment> type, int id) {
        assertNull(find(main, Constants.PUSH_DIALOG_TAG));
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(type, top.getClass());
        assertEquals(id, top.getArguments().getInt("ID_TAG"));
    }

    private void storeUser(boolean banners) {
        // Version 1 is stored both in Settings and on the user, so users() and the app's reads by
        // current version find this record.
        mSettings.setCurrentVersion(1);
        mSettings.save();
        User user = new User();
        user.setVersion(1);
        user.setRewardBanner(banners);
        DaoServiceFactory.getInstance().getService(UserDBService.class).save(user);
    }

    private List<User> users() {
        return DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(mSettings.getCurrentVersion());
    }

    /** Hands a push to the receiver as the messaging service would; no languages: no "data". */
    private void receive(String... langTitles) {
        // Each "lang:title" entry becomes one language object; for example "de:Hallo" becomes
        // {"lang":"de","title":"Hallo","text":"News"}. The array sits inside the message string,
        // which is itself a string property of the data JSON, so it is encoded twice.
        Map<String, String> data = new HashMap<>();
        if (langTitles.length > 0) {
            StringBuilder languages = new StringBuilder();
            for (String langTitle : langTitles) {
                String[] parts = langTitle.split(":");
                languages.append(languages.length() > 0 ? "," : "").append(String.format(
                        "{\"lang\":\"%s\",\"title\":\"%s\",\"text\":\"News\"}", parts[0], parts[1]));
            }
            JsonObject full = new JsonObject();
            full.addProperty("message", "{\"alert\":\"News\",\"payload\":{\"languages\":[" + languages + "]}}");
            data.put("data", full.toString());
        }
        // Reset so that a push which posts no PushEvent leaves null.
        mShownAtPush = null;
        // Registered only for this one call, so onEvent sees just this push's event; the finally
        // block unregisters even if the receiver throws.
        EventBus.getDefault().register(this);
        try {
            // Calls onMessageReceived directly on the test thread, without the messaging service.
            Robolectric.setupService(NotificationReceiver.class)
                    .onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").setData(data).build());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Idles afterwards so that work posted to the main looper in answer to the push runs
        // before the asserts.
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    private String pushTitle(String... langTitles) {
        receive(langTitles);
        // Exactly one notification must have been shown; its title is read from the EXTRA_TITLE
        // extra.
        assertEquals(1, mShownAtPush.size());
        return mShownAtPush.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }
}
