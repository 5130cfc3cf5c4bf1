/*
 * Builds the news list screen. Every stored news record for the current data version becomes a
 * row, and two built-in rows are merged in: a loyalty card showing the points rate and a welcome
 * card for the first stored user. Each built-in row takes a show time from a notification record.
 * A row with no stored record goes to the top and its record is saved; otherwise the row is placed
 * by comparing that time with the other rows' order. After each rebuild the shared list is
 * refilled in place, the number of unseen news is posted on the event bus and the adapter is
 * notified; rebuilds run on start, on refresh and on news-list or profile update events.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.adapter.news.LoyaltyListener;
import ch.clientcard.android.adapter.news.LoyaltyModel;
import ch.clientcard.android.adapter.news.NewsAdapter;
import ch.clientcard.android.adapter.news.NewsListener;
import ch.clientcard.android.adapter.news.NewsModel;
import ch.clientcard.android.adapter.news.WelcomeNewsListener;
import ch.clientcard.android.adapter.news.WelcomeNewsModel;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.adapter.BaseDivisibleModel;
import ch.clientcard.android.base.adapter.BaseModel;
import ch.clientcard.android.base.adapter.BaseSortableModel;
import ch.clientcard.android.base.adapter.DividerItemDecoration;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.NotificationInfo;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.NewsCountEvent;
import ch.clientcard.android.events.ProfileEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.models.NotificationInfoType;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.NotificationInfoDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseRNFragment {

    private NewsAdapter mAdapter;
    /**
     * The adapter receives this same list instance in mapViews, so update must clear and refill it
     * rather than assign a new list, or the adapter would keep the old rows.
     */
    private List<BaseModel> mNewsList = new ArrayList<>();

    /**
     * Fixed server ids under which the notification records for the loyalty and welcome rows are
     * looked up and saved.
     */
    private static final Integer LOYALTY_ID = 1;
    private static final Integer WELCOME_ID = 2;

    /**
     * Row click handlers passed into each model: the welcome row and each news row open their
     * detail through MainActivity, and the loyalty row opens the bonus program page.
     */
    private WelcomeNewsListener mWelcomeNewsListener = new WelcomeNewsListener() {
        @Override
        public void onItemClick(WelcomeNewsModel item) {
            ((MainActivity) getActivity()).openWelcomeNews();
        }
    };
    private LoyaltyListener mLoyaltyListener = new LoyaltyListener() {
        @Override
        public void onItemClick(LoyaltyModel item) {
            onBonus();
        }
    };

    private NewsListener mNewsListener = new NewsListener() {
        @Override
        public void onItemClick(NewsModel item) {
            ((MainActivity) getActivity()).openNews(item.getModel());
        }
    };


    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    /**
     * Uses mAdapter, so mapViews must have run first. Built-in rows are added after the news rows,
     * loyalty before welcome, so the welcome row's position search also sees the loyalty row.
     * Returns true even when there is no news.
     */
    private boolean update(long currentVersion) {

        final NewsDBService newsDBService = DaoServiceFactory.getInstance().getService(NewsDBService.class);

        List<News> newsList = newsDBService.readAll(currentVersion);

        List<BaseModel> adapterModels = new ArrayList<>();

        for (News news : newsList) {
            NewsModel item = new NewsModel(news, mNewsListener);
            item.setHasTopDivider(true);
            adapterModels.add(item);

        }

        addLoyalty(adapterModels);

        addWelcome(adapterModels, currentVersion);

        // The bottom divider goes to the last model of the merged list.
        int i = 0;

        for (BaseModel adapterModel : adapterModels) {
            // Only divisible models get the flag. Every other divisible row is set to false, which
            // clears a value left from an earlier build; if the last row is not divisible, no row
            // gets a bottom divider.
            if (adapterModel instanceof BaseDivisibleModel) {
                ((BaseDivisibleModel)adapterModel).setHasBottomDivider(i == adapterModels.size() - 1);
            }
            i++;
        }

        mNewsList.clear();
        mNewsList.addAll(adapterModels);
        // Counts from mNewsList, so it has to come after the refill.
        updateCountNews();
        mAdapter.notifyDataSetChanged();

        setTitle(getResources().getString(R.string.news));

        return true;
    }

    /**
     * Builds the "points per unit of currency" text from the exchange rate, e.g. a rate of 2.5
     * takes the template for fractional rates with 2.5 itself.
     */
    private void addLoyalty(List<BaseModel> adapterModels) {

        // Rate for a single unit of currency; points is the exchange rate times this quantity.
        int quantity = 1;

        float points = mSettings.getCurrencyExchange() * quantity;

        String currency = mSettings.getCurrency();

        int round = 0;

        // With a rate of 0, round stays 0 and the zero plural form is used.
        if (points != 0) {
            // The plural form of whole points uses the truncated points.
            round = (int) points;
        }

        // The plural form comes from the truncated count: a rate of 2.5 gives round 2 and the
        // plural form for 2.
        String pointsString = getContext().getResources().getQuantityString(R.plurals.points_plural, round, round);

        int currencyTemplate;
        // Any fractional part selects the template that takes the float value; 3.0 has none and
        // goes to the whole-number template with round 3.
        if (points % 1 > 0) {
            currencyTemplate = R.string.currency_template;
        } else {
            currencyTemplate = R.string.currency_template_d;
        }

        String pointsPerUnitOfValue;
        if (points % 1 > 0) {
            // Every comma in the formatted text becomes a dot, so a decimal comma from the
            // formatter, as in "2,5", reads "2.5".
            pointsPerUnitOfValue = getResources().getString(currencyTemplate,
                    quantity, points, currency, pointsString).replace(',', '.');
        } else {
            pointsPerUnitOfValue = getResources().getString(currencyTemplate,
                    quantity, round, currency, pointsString);
        }
        LoyaltyModel item = new LoyaltyModel(pointsPerUnitOfValue, mLoyaltyListener);
        item.setHasTopDivider(true);

        // Besides fetching or creating the record, this sets the loyalty row's order to the
        // record's show time when the row is sortable.
        NotificationInfo notificationInfo = getNotificationInfo(NotificationInfoType.TYPE_LOYALTY, LOYALTY_ID, item);

        findPosition(notificationInfo, adapterModels, item);
    }

    private void addWelcome(List<BaseModel> adapterModels, long currentVersion) {

        final UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);

        List<User> users = userDBService.readAll(currentVersion);

        // With no stored user there is no welcome row; with several users, only the first user's
        // first name is shown.
        if (!users.isEmpty()) {
            User currentUser = users.get(0);

            // The signature is the company_team string formatted with company_name.
            String companyTeamRead = getResources().getString(R.string.company_team,
                    getResources().getString(R.string.company_name));

            WelcomeNewsModel item = new WelcomeNewsModel(currentUser.getFirstName(), companyTeamRead, mWelcomeNewsListener);
            item.setHasTopDivider(true);

            NotificationInfo notificationInfo = getNotificationInfo(NotificationInfoType.TYPE_WELCOME, WELCOME_ID, item);

            findPosition(notificationInfo, adapterModels, item);
        }

    }


    /**
     * Inserts the item before the first sortable model whose order is below this item's show time;
     * if none is found it goes at the end.
     */
    private void findPosition(NotificationInfo notificationInfo, List<BaseModel> adapterModels, BaseModel item) {
        // A null id marks a record that getNotificationInfo has just created rather than read from
        // the database. Example: a show time of 500 with sortable rows ordered 900, 400, 300 gives
        // position 1, so the item goes before the 400 row; if every order is 500 or more, the item
        // is appended.
        if (notificationInfo.getId() != null) {

            int position = adapterModels.size();

            for (int i = 0; i < adapterModels.size(); i++) {

                BaseModel adapterModel = adapterModels.get(i);

                if (adapterModel instanceof BaseSortableModel) {

                    if (notificationInfo.getTimeShowed() > ((BaseSortableModel)adapterModel).getOrder()) {
                        position = i;
                        break;
                    }
                }
            }

            adapterModels.add(position, item);

        } else {
            // A row seen for the first time is put at the top, and its new record is saved with
            // the current time as its show time.
            adapterModels.add(0, item);
            final NotificationInfoDBService notificationInfoDBService
                    = DaoServiceFactory.getInstance().getService(NotificationInfoDBService.class);

            notificationInfoDBService.save(notificationInfo);
        }

    }

    /**
     * Looks up the stored record for this type and server id. When none exists it builds an
     * unsaved one with a null id and the current time in milliseconds as the show time. A sortable
     * item takes that show time as its order, which findPosition compares against on this and
     * later rebuilds.
     */
    private NotificationInfo getNotificationInfo(NotificationInfoType notificationInfoType, final Integer serverId, BaseModel item) {
        final NotificationInfoDBService notificationInfoDBService
                = DaoServiceFactory.getInstance().getService(NotificationInfoDBService.class);

        NotificationInfo notificationInfo =
                notificationInfoDBService.find(notificationInfoType, serverId);

        if (notificationInfo == null) {
            notificationInfo = new NotificationInfo(null, serverId,
                    notificationInfoType.getValue(), Calendar.getInstance().getTimeInMillis());
        }

        if (item instanceof BaseSortableModel) {
            ((BaseSortableModel)item).setOrder(notificationInfo.getTimeShowed());
        }

        return notificationInfo;
    }


    /**
     * Only NewsModel rows are counted, one for each record not marked as seen; the built-in rows
     * never add to the count posted in NewsCountEvent.
     */
    private void updateCountNews() {

        int count = 0;

        for (BaseModel baseModel : mNewsList) {
            if (baseModel instanceof NewsModel) {
                count += ((NewsModel) baseModel).getModel().getIsSeen() ? 0 : 1;
            }
        }

        EventBus.getDefault().post(new NewsCountEvent(count));
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void mapViews(View view) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listNews);

        // The adapter wraps mNewsList directly, which is why update mutates that list instead of
        // replacing it.
        mAdapter = new NewsAdapter(mNewsList);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);

        // Row spacing comes from the news_divider dimension, converted to a pixel offset.
        recyclerView.addItemDecoration(new DividerItemDecoration(1,
                getResources().getDimensionPixelOffset(R.dimen.news_divider)));
    }

    @Override
    public boolean refresh(long currentVersion) {
        return update(currentVersion);
    }


    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return NewsFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return NewsFragment.class.getName();
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the rebuild can touch the views;
     * only the NEWS value triggers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateListEvent event) {

        if (UpdateListEvent.NEWS.equals(event)) {
            refresh(mSettings.getCurrentVersion());
        }

    }

    /**
     * Opens WebViewFragment titled with the bonus program string, at a URL made of the base URL
     * plus the bonus path and localized with the company id and locale strings.
     */
    private void onBonus() {

        Bundle args = new Bundle();
        args.putString(Constants.TITLE_KEY, getResources().getString(R.string.bonus_program));
        args.putString(Constants.URL_KEY, Constants.getLocalizedUrl(Constants.getBaseUrl() + getResources().getString(R.string.BonusURL_VALUE),
                getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));

        ((BaseActivity) getActivity()).openFragment(WebViewFragment.class, true, args);

    }

    /**
     * A profile update rebuilds the list so the welcome row shows the user's current first name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileEvent event) {

        if (event.equals(ProfileEvent.UPDATE)) {
            refresh(mSettings.getCurrentVersion());
        }

    }


}
