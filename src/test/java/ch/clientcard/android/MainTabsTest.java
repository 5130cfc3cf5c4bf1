/*
 * Drives the main screen under Robolectric and checks the card, news and rewards pages against the
 * data the test server serves and the local database holds. Each test opens the screen with
 * startMain, reaches fragments through page and top, and uses mServer and mActivity, which come
 * from AppTestBase. The private helpers here do the low-level work. row and rows build and bind
 * news rows straight through the adapter, and decode turns the QR image back into text with ZXing.
 * click waits out a one-second window before clicking and then runs the main looper, pull calls
 * the refresh listener by reflection, and badge reads the tab counters.
 */
package ch.clientcard.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.clientcard.android.adapter.news.LoyaltyHolder;
import ch.clientcard.android.adapter.news.WelcomeNewsHolder;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.NotificationInfo;
import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.fragment.BrowsersFragment;
import ch.clientcard.android.fragment.CardFragment;
import ch.clientcard.android.fragment.NewsDetailFragment;
import ch.clientcard.android.fragment.NewsFragment;
import ch.clientcard.android.fragment.NewsWelcomeDetailFragment;
import ch.clientcard.android.fragment.ReadFragment;
import ch.clientcard.android.fragment.RewardDetailFragment;
import ch.clientcard.android.fragment.RewardsFragment;
import ch.clientcard.android.fragment.WebViewFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NotificationInfoDBService;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.stub.LoyaltyServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card, news and rewards tabs and pull to refresh, logged in as the stub server's user.
 */
public class MainTabsTest extends AppTestBase {


    @Test
    public void cardShowsCompanyPointsAndQrCodeOfUserId() throws Exception {
        startMain(false);
        View card = page(CardFragment.class).getView();
        assertEquals("Café Lindenhof", text(card, R.id.companyName));
        assertEquals("120", text(card, R.id.pointsCount));
        assertEquals("120 points", text(card, R.id.rewardPointsText));
        // The QR image on the card must decode to the text 1001. If ZXing finds no code in the
        // bitmap, decode throws and the test fails.
        assertEquals("1001", decode(card));
    }

    @Test
    public void newsListsWelcomeAndLoyaltyFirstCountsUnseenAndOpensDetails() throws Exception {
        startMain(false);
        RecyclerView list = (RecyclerView) page(NewsFragment.class).getView().findViewById(R.id.listNews);
        // Shown for the first time, welcome and loyalty go on top; the news keep the server's order.
        assertEquals(Arrays.asList("welcome", "loyalty", "Double points", "New menu", "Winter opening hours"), rows(list));
        // Tab index 1 is the news tab. Its counter reads 3 here although the list has five rows.
        assertEquals("3", badge(1));
        assertEquals("1.5 points for every 1 CHF", text(row(list, 1).itemView, R.id.currencyExchange));
        View newsRow = row(list, 3).itemView;
        assertEquals("05/12/2026", text(newsRow, R.id.newsTime));
        // The news row is unopened at this point, and its seen marker view is visible.
        assertEquals(View.VISIBLE, newsRow.findViewById(R.id.seen).getVisibility());

        // Opening a news row pushes NewsDetailFragment on top of the main pages.
        click(newsRow);
        View detail = top(NewsDetailFragment.class).getView();
        assertEquals("New menu", text(detail, R.id.newsTitle));
        assertEquals("05/12/2026", text(detail, R.id.newsTime));
        // The news counter drops from 3 to 2 after the detail opens. The drop is not synchronous,
        // so the test polls for it.
        waitFor(() -> "2".equals(badge(1)));

        TextView body = (TextView) detail.findViewById(R.id.newsShortDescription);
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        // Runs the posted fragment transaction so that BrowsersFragment is on top before it is
        // looked up.
        idle();
        WebView browser = (WebView) top(BrowsersFragment.class).getView().findViewById(R.id.wvMain);
        assertEquals("https://lindenhof.example/menu", shadowOf(browser).getLastLoadedUrl());

        // The welcome row at position 0 opens the welcome detail with the user's first name.
        click(row(list, 0).itemView);
        assertEquals("Anna", text(top(NewsWelcomeDetailFragment.class).getView(), R.id.userName));
        click(row(list, 1).itemView);
        WebView bonus = (WebView) top(WebViewFragment.class).getView().findViewById(R.id.wvMain);
        // The loyalty row opens a WebViewFragment on the server's bonus page, which is built from
        // the server base URL plus bonus/1/en.
        assertEquals(mServer.url() + "bonus/1/en", shadowOf(bonus).getLastLoadedUrl());

        // A reload from the server keeps the news seen.
        pull(page(NewsFragment.class));
        // The refresh indicator going off marks the end of the reload, and only then is the
        // counter checked again.
        waitFor(() -> !page(NewsFragment.class).getView().<SwipeRefreshLayout>findViewById(R.id.refresh).isRefreshing());
        assertEquals("2", badge(1));
    }

    @Test
    public void storedShowTimesPlaceWelcomeAndLoyaltyAmongTheNews() throws Exception {
        // The pattern carries a zone offset, so the parsed instants do not depend on the test
        // machine's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm Z");
        NotificationInfoDBService infos = DaoServiceFactory.getInstance().getService(NotificationInfoDBService.class);
        // The null id lets the DAO assign one. A stored show time makes the list place the row by
        // that time instead of on top.
        infos.save(new NotificationInfo(null, 1, "type_loyalty", format.parse("2026-12-08 06:00 +0100").getTime()));
        infos.save(new NotificationInfo(null, 2, "welcome", format.parse("2026-11-20 08:00 +0100").getTime()));
        startMain(false);
        RecyclerView list = (RecyclerView) page(NewsFragment.class).getView().findViewById(R.id.listNews);
        // Each goes before the first row that is older than its show time ("Double points" is from
        // 12:00), or last; the bottom space goes under the last row.
        assertEquals(Arrays.asList("Double points", "loyalty", "New menu", "Winter opening hours", "welcome"), rows(list));
        // Only the row at index 4, the welcome row, reports a bottom divider, and indexes 0 to 3
        // report none.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 4, ((BaseDivisibleHolder) row(list, i)).hasBottomDivider());
        }
    }

    @Test
    public void cardShowsServedLogoAndBundledOneWhenLoadingFails() throws Exception {
        startMain(false);
        CardFragment card = page(CardFragment.class);
        ImageView logo = (ImageView) card.getView().findViewById(R.id.logo);
        // The logo counts as loaded once the drawable is a bitmap whose top-left pixel has the
        // value of the image the server returns.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) == 0xff2e7d6b);

        CompanyDBService companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class);
        Company company = companies.readAll(Settings.getInstance().getCurrentVersion()).get(0);
        // The stored company is pointed at a logo URL named missing.png, and the wait below
        // expects the bundled R.drawable.logo in its place.
        company.setLogo(mServer.url() + "images/missing.png");
        companies.save(company);
        // refresh re-reads the data for the current version, so the changed logo URL is used
        // without restarting the screen.
        card.refresh(Settings.getInstance().getCurrentVersion());
        waitFor(() -> logo.getDrawable() != null && shadowOf(logo.getDrawable()).getCreatedFromResId() == R.drawable.logo);
    }

    @Test
    public void rewardsEnabledByPointsAndDetailChecksPointsBeforeShowingQrCode() throws Exception {
        // Points are set on the server before startMain, so the first load already carries 50.
        mServer.setUserPoints(LoyaltyServer.SEEDED_EMAIL, 50);
        startMain(false);
        View tab = page(RewardsFragment.class).getView();
        assertEquals("50", text(tab, R.id.pointsCount));
        assertEquals("50 points", text(tab, R.id.rewardPointsText));
        ListView list = (ListView) tab.findViewById(R.id.listRewards);
        // Rows 0, 1 and 2 are built by the adapter: a reward that costs nothing, one that costs
        // exactly 50, and one that costs more.
        View free = list.getAdapter().getView(0, null, list);
        View equal = list.getAdapter().getView(1, null, list);
        View above = list.getAdapter().getView(2, null, list);
        // For the free reward the points view is invisible. For the others it is enabled only when
        // the user's 50 points cover the cost, so equality counts as enough.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.rewardPoints).getVisibility());
        assertTrue(equal.findViewById(R.id.rewardPoints).isEnabled());
        assertFalse(above.findViewById(R.id.rewardPoints).isEnabled());
        // Tab index 2 is the rewards tab, which shows 3.
        assertEquals("3", badge(2));

        click(above);
        RewardDetailFragment detail = top(RewardDetailFragment.class);
        // The reward's QR code decodes to the text 1001#103.
        assertEquals("1001#103", decode(detail.getView()));
        assertEquals("31/03/2027", text(detail.getView(), R.id.validUntil));
        // With too few points, the button shows NRDialog with the not_enought_points text, and the
        // activated view stays invisible.
        click(detail.getView().findViewById(R.id.getRewardBtn));
        DialogFragment message = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag(NRDialog.TAG);
        assertEquals(mActivity.getString(R.string.not_enought_points), text(message.getDialog().getWindow().getDecorView(), R.id.message));
        assertEquals(View.INVISIBLE, detail.getView().findViewById(R.id.rewardActivated).getVisibility());
        // Opening the reward's detail lowers the rewards counter to 2, which also happens
        // asynchronously.
        waitFor(() -> "2".equals(badge(2)));

        click(equal);
        View enough = top(RewardDetailFragment.class).getView();
        click(enough.findViewById(R.id.getRewardBtn));
        // With enough points, activation shows the rewardActivated view and hides the preview.
        assertEquals(View.VISIBLE, enough.findViewById(R.id.rewardActivated).getVisibility());
        assertEquals(View.INVISIBLE, enough.findViewById(R.id.rewardPreview).getVisibility());
        click(enough.findViewById(R.id.infoBtnActivated));
        assertEquals("A butter croissant with any hot drink.", text(top(ReadFragment.class).getView(), R.id.textContent));
    }

    @Test
    public void pullToRefreshReloadsFromServerAndOfflineKeepsData() throws Exception {
        startMain(false);
        CardFragment card = page(CardFragment.class);
        // The server's points change after the first load, so the card keeps showing 120 until a
        // reload succeeds.
        mServer.setUserPoints(LoyaltyServer.SEEDED_EMAIL, 1);
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(card);
        // The sleep gives any background work from the refresh time to finish before idle runs the
        // main looper. The card must still show 120 afterwards.
        Thread.sleep(300);
        idle();
        assertEquals("120", text(card.getView(), R.id.pointsCount));

        shadowOf(cm).setActiveNetworkInfo(online);
        pull(card);
        // Once the network is restored, the next pull fetches the new value of 1.
        waitFor(() -> "1".equals(text(card.getView(), R.id.pointsCount)));
        // A count of 1 uses the singular form, point.
        assertEquals("1 point", text(card.getView(), R.id.rewardPointsText));
        assertFalse(card.getView().<SwipeRefreshLayout>findViewById(R.id.refresh).isRefreshing());
    }

    private String badge(int tab) {
        TabLayout tabs = (TabLayout) mActivity.findViewById(R.id.tab_layout);
        TextView count = (TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.txtCount);
        // Returns an empty string while the counter view is hidden, so an absent badge never
        // equals a number.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /**
     * A row of the news list as the adapter builds and binds it.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Creating and binding a fresh holder avoids depending on layout. Any position works, even
        // one off screen, and each call returns a new holder.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = row(list, i);
            // Welcome and loyalty rows are labelled by holder type. Other rows are labelled by
            // their newsTitle text.
            rows.add(holder instanceof WelcomeNewsHolder ? "welcome" : holder instanceof LoyaltyHolder ? "loyalty"
                    : text(holder.itemView, R.id.newsTitle));
        }
        return rows;
    }

    /**
     * Runs the pull-to-refresh listener of the page, as a pull does.
     */
    private static void pull(Fragment page) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.refresh);
        // mListener is a private field of the support SwipeRefreshLayout, so reflection is the
        // only way to reach the listener the page registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The indicator is turned on before the listener runs, as a real pull would do, so the
        // page can later turn it off to signal the end.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private static String decode(View root) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) root.findViewById(R.id.qrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the ARGB pixels row by row. The stride is the bitmap width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for QRCodeReader, which throws
        // when no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Clicks once the screens' double-click guard has passed.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the click posted to the main looper, such as fragment transactions, before
        // the caller inspects the screen.
        idle();
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under root or does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only the main-looper tasks that are due now. Delayed tasks need idleFor or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
