/*
 * Drives login, password reset, sign-up with the profile form and the block screen, each started
 * from SplashActivity with either nothing or a chosen token stored. openForm settles from the
 * splash onto LoginActivity, keeps it in mLogin and taps one of its buttons. After that, view,
 * type and click work on whatever fragment sits in R.id.content, idling the main looper so that
 * pending transactions finish first. Server answers arrive on other threads, so toasts, the stored
 * token and the next screen are polled with waitFor. follow waits until the login screen starts
 * another activity and then lets settle trace the chain of screens.
 */
package ch.clientcard.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.fragment.profile.CreateProfileFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.stub.LoyaltyServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, forgot password, sign-up with the profile form and the block screen, each started from
 * the splash screen against the stub server.
 */
public class LoginFlowTest extends AppTestBase {

    /**
     * An email the server has not seeded, so sign-up goes on to the profile form.
     */
    private static final String NEW_EMAIL = "ben@example.com";

    /**
     * Set by openForm; view, type, click and follow all need it.
     */
    private LoginActivity mLogin;

    @Test
    public void loginWithEmptyFieldsShowsBothMessages() throws Exception {
        openForm(R.id.loginWithEmailBtn);
        click(R.id.loginBtn);
        // With both fields empty, the two messages are joined by a newline in one toast.
        assertEquals(text(R.string.EMAIL_EMPTY) + "\n" + text(R.string.PASSWORD_EMPTY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginValidationNamesOnlyTheEmptyField() throws Exception {
        openForm(R.id.loginWithEmailBtn);
        type(R.id.emailSignIn, LoyaltyServer.SEEDED_EMAIL);
        click(R.id.loginBtn);
        // With only the password empty, the toast names only the password.
        assertEquals(text(R.string.PASSWORD_EMPTY), ShadowToast.getTextOfLatestToast());
        type(R.id.emailSignIn, "");
        type(R.id.passwordSignIn, "x");
        click(R.id.loginBtn);
        assertEquals(text(R.string.EMAIL_EMPTY), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        openForm(R.id.loginWithEmailBtn);
        submit(R.id.emailSignIn, LoyaltyServer.SEEDED_EMAIL, R.id.passwordSignIn, "wrong", R.id.loginBtn);
        waitForToast("Wrong password");
        // A rejected login must leave no token stored.
        assertEquals("", Settings.getInstance().getUserToken());
    }

    @Test
    public void seededUserStoresTokenAndLandsOnMainWithData() throws Exception {
        openForm(R.id.loginWithEmailBtn);
        submit(R.id.emailSignIn, LoyaltyServer.SEEDED_EMAIL, R.id.passwordSignIn, LoyaltyServer.SEEDED_PASSWORD, R.id.loginBtn);
        assertTrue(follow() instanceof MainActivity);
        // The stored token must be the one the server issued for that email.
        assertEquals(mServer.tokenOf(LoyaltyServer.SEEDED_EMAIL), Settings.getInstance().getUserToken());
        assertEquals("Anna", storedUser().getFirstName());
        // No log line may contain the password or the issued token.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            String msg = String.valueOf(log.msg);
            assertFalse(msg.contains(LoyaltyServer.SEEDED_PASSWORD) || msg.contains(Settings.getInstance().getUserToken()));
        }
    }

    @Test
    public void outdatedAppOpensBlockScreen() throws Exception {
        Settings.getInstance().setUserToken(mServer.tokenOf(LoyaltyServer.SEEDED_EMAIL));
        Settings.getInstance().save();
        // The server reports a last app version of 2, and the splash must then end on
        // BlockActivity.
        mServer.setLastAppVersion(2);
        assertTrue(settle(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof BlockActivity);
    }

    @Test
    public void refusedTokenGoesToLogin() throws Exception {
        // The server does not know this token, so the splash must end on the login screen.
        Settings.getInstance().setUserToken("unknown");
        Settings.getInstance().save();
        assertTrue(settle(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof LoginActivity);
    }

    @Test
    public void firstRunOfflineShowsMessageAndLoadsOnceOnline() throws Exception {
        Settings.getInstance().setUserToken(mServer.tokenOf(LoyaltyServer.SEEDED_EMAIL));
        Settings.getInstance().save();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later; setting null makes the shadow report being
        // offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // When started offline, the splash shows this toast instead of loading.
        assertEquals(text(R.string.NO_INTERNET_CONNECTION), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The first broadcast starts the one load; later ones (connecting, connected) find no receiver.
        Intent connectivityChange = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        RuntimeEnvironment.getApplication().sendBroadcast(connectivityChange);
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivityChange).isEmpty());
        // The load answers on another thread; peek leaves the started intent in place for settle
        // to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(settle(splash) instanceof MainActivity);
    }

    @Test
    public void forgotPasswordShowsServerAnswers() throws Exception {
        openForm(R.id.loginWithEmailBtn);
        // The same field takes both emails, and each server answer is shown as a toast.
        click(R.id.forgotPasswordBtn);
        type(R.id.emailForgot, "nobody@example.com");
        click(R.id.restoreBtn);
        waitForToast("Unknown email");
        type(R.id.emailForgot, LoyaltyServer.SEEDED_EMAIL);
        click(R.id.restoreBtn);
        waitForToast("OK");
    }

    @Test
    public void signUpOfKnownEmailShowsServerMessage() throws Exception {
        openForm(R.id.signUpBtn);
        // The seeded email is already taken, so registering it again returns the server's message.
        submit(R.id.emailSignUp, LoyaltyServer.SEEDED_EMAIL, R.id.passwordSignUp, "pass1234", R.id.registerBtn);
        waitForToast("This email is already registered");
    }

    @Test
    public void profileFormChecksConditionsAndNames() throws Exception {
        openProfileForm();
        // With nothing filled in, one toast lists every missing part.
        click(R.id.createAccountBtn);
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message.contains(text(R.string.conditions_not_select)));
        assertTrue(message.contains(text(R.string.first_name_is_empty)));
        assertTrue(message.contains(text(R.string.last_name_is_empty)));
        ((CheckBox) view(R.id.conditionsCheckbox)).setChecked(true);
        type(R.id.userName, "Ben");
        click(R.id.createAccountBtn);
        // With the conditions accepted and a first name entered, only the last-name message
        // remains.
        assertEquals(text(R.string.last_name_is_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithProfileAndGalleryAvatarRestartsAsNewUser() throws Exception {
        openProfileForm();
        // The profile form shows the email entered at sign-up.
        assertEquals(NEW_EMAIL, ((TextView) view(R.id.profileEmail)).getText().toString());
        type(R.id.userName, "Ben");
        type(R.id.surname, "Neu");
        ((RadioButton) view(R.id.female)).setChecked(true);
        ((CheckBox) view(R.id.conditionsCheckbox)).setChecked(true);

        click(R.id.avatarImageView);
        // Allowing storage on the first tap opens the photo popup.
        PermissionsRequest ask = shadowOf(mLogin).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mLogin.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // Item index 1 of the photo popup starts the pick, as the next assert checks.
        shadowOf(popup).clickOnItem(1);
        Intent pick = shadowOf(mLogin).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answers with the media store's content Uri of the picture.
        ContentValues media = new ContentValues();
        media.put(MediaStore.Images.Media.DISPLAY_NAME, "avatar.png");
        Uri picked = mLogin.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media);
        // The DATA column of the inserted row gives a file path, and a real 40×30 PNG is written
        // there so the app can load a picture from it.
        Cursor row = mLogin.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        row.moveToFirst();
        File image = new File(row.getString(0));
        // The folders on that path may not exist on the host, so they are created first.
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        // Delivers the picked Uri as the result of the pick intent.
        shadowOf(mLogin).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The avatar counts as set once the view holds a BitmapDrawable; waitFor polls because the
        // drawable may arrive later.
        waitFor(() -> ((ImageView) view(R.id.avatarImageView)).getDrawable() instanceof BitmapDrawable);

        click(R.id.createAccountBtn);
        assertTrue(follow() instanceof MainActivity);
        assertEquals(mServer.tokenOf(NEW_EMAIL), Settings.getInstance().getUserToken());
        User user = storedUser();
        assertEquals("Neu", user.getLastName());
        assertEquals("FEMALE", user.getGender());
        // The stored profile image path must keep the picked picture's png extension.
        assertTrue(user.getProfileImage().endsWith(".png"));
    }

    private void openProfileForm() throws Exception {
        openForm(R.id.signUpBtn);
        submit(R.id.emailSignUp, NEW_EMAIL, R.id.passwordSignUp, "pass1234", R.id.registerBtn);
        // The registration answer arrives on another thread, and the form counts as open once
        // CreateProfileFragment is on top.
        waitFor(() -> top() instanceof CreateProfileFragment);
    }

    /**
     * From the splash with nothing stored to the login screen, then to one of its forms.
     */
    private void openForm(int button) throws Exception {
        // With no token stored, settling from the splash must land on the login screen.
        Activity start = settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(start instanceof LoginActivity);
        mLogin = (LoginActivity) start;
        mLogin.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void submit(int firstField, String first, int secondField, String second, int button) {
        type(firstField, first);
        type(secondField, second);
        click(button);
    }

    /**
     * Waits for the login screen to start the next one and follows the screens from there.
     */
    private Activity follow() throws Exception {
        // peek leaves the intent in place, so settle can take it and start the activity.
        waitFor(() -> shadowOf(mLogin).peekNextStartedActivity() != null);
        return settle(mLogin);
    }

    private Fragment top() {
        // Idles first so that pending transactions are done before the top fragment is read.
        shadowOf(getMainLooper()).idle();
        return mLogin.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private View view(int id) {
        return top().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Lets the double-click window pass first, as a user's pause would.
     */
    private void click(int id) {
        // Gives the looper one second before the tap, then idles to run what the tap posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Resolves a string resource, so the asserts compare against the app's own texts.
     */
    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private User storedUser() {
        // The first user stored under the current version in Settings.
        return DaoServiceFactory.getInstance().getService(UserDBService.class)
                .readAll(Settings.getInstance().getCurrentVersion()).get(0);
    }
}
