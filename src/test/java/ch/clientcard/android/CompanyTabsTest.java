/*
 * Drives the main screen's fourth tab page and the More tab by tapping real views and checking
 * what each tap opens. Every test first calls startMain, which logs in with the seeded user's
 * token and settles on MainActivity. The private helpers tap a view, confirm an NRDialog or read a
 * TextView, and each one then idles the main looper so that posted fragment transactions and
 * handlers run before the asserts. Server switches such as setBooking and setShopLink are set
 * before startMain; a later change shows up only after startUpdate and a wait.
 */
package ch.clientcard.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.events.RefreshEvent;
import ch.clientcard.android.fragment.ApplicationFragment;
import ch.clientcard.android.fragment.BookingFragment;
import ch.clientcard.android.fragment.CompanyFragment;
import ch.clientcard.android.fragment.MecShopFragment;
import ch.clientcard.android.fragment.MoreFragment;
import ch.clientcard.android.fragment.OpeningHoursFragment;
import ch.clientcard.android.fragment.SingleMapFragment;
import ch.clientcard.android.fragment.WebViewFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.utils.MapUtil;

import de.greenrobot.dao.AbstractDao;

import java.time.Duration;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fourth tab (company, booking or shop) and the More tab, logged in as the stub's user.
 */
public class CompanyTabsTest extends AppTestBase {

    /**
     * Listed Monday first, which matches the index computed from Calendar's Sunday-first
     * DAY_OF_WEEK in the opening-hours check.
     */
    private static final int[] DAYS = {R.id.Monday, R.id.Tuesday, R.id.Wednesday, R.id.Thursday,
            R.id.Friday, R.id.Saturday, R.id.Sunday};


    @Test
    public void companyTabShowsLocationsWithHoursMapCallAndDirections() throws Exception {
        startMain(false);
        CompanyFragment company = page(CompanyFragment.class);
        assertEquals("Café Lindenhof", text(company.getView(), R.id.companyName));
        ViewGroup locations = (ViewGroup) company.getView().findViewById(R.id.locations);
        assertEquals(2, locations.getChildCount());
        View first = locations.getChildAt(0);
        assertEquals("Lindenhof Altstadt", text(first, R.id.locationName));

        click(first, R.id.openingHoursBtn);
        // Opening the hours must not show any toast.
        assertNull(ShadowToast.getLatestToast());
        View hours = top(OpeningHoursFragment.class).getView();
        // Calendar numbers Sunday 1 to Saturday 7, so adding 5 mod 7 gives a Monday-first index:
        // Monday 2 becomes 0 and Sunday 1 becomes 6. Only the current weekday's row may be
        // selected.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < 7; i++) {
            assertEquals(i == today, hours.findViewById(DAYS[i]).isSelected());
        }
        assertEquals("Monday", text(hours.findViewById(R.id.Monday), R.id.dayName));
        assertEquals("07:00\n18:30", text(hours.findViewById(R.id.Monday), R.id.dayWorktime));
        assertEquals("Friday", text(hours.findViewById(R.id.Friday), R.id.dayName));
        assertEquals("07:00\n20:00", text(hours.findViewById(R.id.Friday), R.id.dayWorktime));

        click(first, R.id.mapBtn);
        // The map page must have reached the resumed state, not just have been added.
        assertTrue(top(SingleMapFragment.class).isResumed());

        click(first, R.id.callBtn);
        // The call button first asks through an NRDialog; confirm taps its OK before the
        // permission request is read.
        confirm(company);
        // Without the phone permission the call waits for it: a denial places none, a grant does.
        PermissionsRequest ask = shadowOf(mActivity).getLastRequestedPermission();
        mActivity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Drains every intent started so far, because the denial may have started others, and
        // checks that none of them is a call.
        for (Intent asked; (asked = shadowOf(mActivity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CALL, asked.getAction());
        }
        // Robolectric reports the permission as held only once it is granted on the application
        // shadow, so the grant comes before the granted result is delivered.
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        mActivity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // getSchemeSpecificPart drops the Uri's scheme and leaves just the number the app passed.
        assertEquals("+41 44 123 45 67", call.getData().getSchemeSpecificPart());

        click(first, R.id.directionsBtn);
        confirm(company);
        Intent maps = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The expected URL is built by the app's own MapUtil from the first location's
        // coordinates, so this test fixes only the coordinates.
        assertEquals(MapUtil.getGoogleMapUrl(47.3717f, 8.5412f), maps.getDataString());
    }

    @Test
    public void shopLinkComesBeforeBookingAndReselectingReloadsIt() throws Exception {
        // Booking and a shop link are both switched on, and the fourth page must still be the shop
        // one.
        mServer.setBooking(true, "https://book.example/");
        mServer.setShopLink("https://shop.example/");
        startMain(false);
        WebView web = (WebView) page(MecShopFragment.class).getView().findViewById(R.id.wvMain);
        assertEquals("https://shop.example/", shadowOf(web).getLastLoadedUrl());

        // Moves the WebView off the start URL, so a reload back to it shows in getLastLoadedUrl.
        web.loadUrl("https://shop.example/cart");
        TabLayout tabs = (TabLayout) mActivity.findViewById(R.id.tab_layout);
        // Index 3 is the fourth tab; the second select is a reselect, which must load the shop
        // link again.
        tabs.getTabAt(3).select();
        idle();
        tabs.getTabAt(3).select();
        idle();
        assertEquals("https://shop.example/", shadowOf(web).getLastLoadedUrl());

        // A reload without the shop link turns the fourth page to booking.
        mServer.setShopLink("");
        // startUpdate reloads from the server, and the answer arrives on another thread, so
        // waitFor polls for it.
        mActivity.startUpdate();
        waitFor(() -> {
            try {
                // page throws AssertionError while no BookingFragment is among the child pages,
                // which here only means the reload has not finished.
                return page(BookingFragment.class) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }

    @Test
    public void bookingPageOnlyWhileOnline() throws Exception {
        mServer.setBooking(true, "https://book.example/");
        startMain(false);
        WebView web = (WebView) page(BookingFragment.class).getView().findViewById(R.id.wvMain);
        assertEquals("https://book.example/", shadowOf(web).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the ConnectivityManager shadow reports being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The refresh event makes the pages rebuild; offline, the fourth page must fall back to
        // the company page.
        EventBus.getDefault().post(RefreshEvent.REFRESH);
        idle();
        assertNotNull(page(CompanyFragment.class));
    }

    @Test
    public void moreTabOpensApplicationPagesAndLogsOut() throws Exception {
        startMain(false);
        MoreFragment more = page(MoreFragment.class);
        click(more.getView(), R.id.applicationBtn);
        View application = top(ApplicationFragment.class).getView();
        // URL path prefixes under the server's base URL, paired by index with the buttons on the
        // next line.
        String[] pages = {"about/", "terms/", "privacy/"};
        int[] buttons = {R.id.aboutBtn, R.id.termsBtn, R.id.privacyBtn};
        for (int i = 0; i < 3; i++) {
            // Advances the looper clock five seconds between taps, so that tasks delayed by the
            // previous tap have run and the taps are not close together in time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            click(application, buttons[i]);
            WebView web = (WebView) top(WebViewFragment.class).getView().findViewById(R.id.wvMain);
            // Only the prefix is checked, so anything the app appends after the path is accepted.
            assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(mServer.url() + pages[i]));
        }

        click(more.getView(), R.id.logoutBtn);
        // Logout starts another activity, and settle follows it to the login screen.
        Activity login = settle(mActivity);
        assertEquals(LoginActivity.class, login.getClass());
        // After logout, every DAO in the company database session must hold no rows.
        for (AbstractDao<?, ?> dao : DaoServiceFactory.getInstance().getService(CompanyDBService.class).getSession().getAllDaos()) {
            assertEquals(0, dao.count());
        }
    }

    /**
     * Looks the dialog up in the target fragment's own manager, so target must be the fragment
     * that showed it; if no dialog is shown, getDialog fails with a NullPointerException.
     */
    private void confirm(Fragment target) {
        DialogFragment dialog = (DialogFragment) target.getFragmentManager().findFragmentByTag(NRDialog.TAG);
        dialog.getDialog().findViewById(R.id.okBtn).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * Idles after the tap so that posted transactions and handlers run before the next assert.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
