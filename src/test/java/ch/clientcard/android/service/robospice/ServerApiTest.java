/*
 * Runs the app's request classes through a robospice SpiceManager bound to RequestService, against
 * the server held in mServer from AppTestBase. It checks both the responses and what a data load
 * writes into Settings. Each test sets up server state or a token, then calls run, which executes
 * one request and blocks in waitFor until the listener records a result or a failure. The manager
 * is started before each test and asked to stop after it.
 */
package ch.clientcard.android.service.robospice;

import ch.clientcard.android.AppTestBase;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.robospice.clientcard.AllData;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.clientcard.LastObject;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.GeneralDataLoadRequest;
import ch.clientcard.android.service.robospice.request.LoginRequest;
import ch.clientcard.android.service.robospice.request.NewsSeenRequest;
import ch.clientcard.android.service.robospice.request.RegisterRequest;
import ch.clientcard.android.service.robospice.request.RewardSeenRequest;
import ch.clientcard.android.service.robospice.request.SignUpRequest;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.stub.LoyaltyServer;

import com.google.gson.Gson;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's request classes, run through robospice and RequestService against the stand-in.
 */
public class ServerApiTest extends AppTestBase {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own manager.
     */
    private final SpiceManager mSpiceManager = new SpiceManager(RequestService.class);
    private final Settings mSettings = Settings.getInstance();

    @Before
    public void startSpice() {
        // The manager has to be started with a context before execute is called, which happens in
        // every test.
        mSpiceManager.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopSpice() {
        mSpiceManager.shouldStop();
    }

    @Test
    public void loginThenLoadCopiesPushRewardAndFormulaIntoSettings() throws Exception {
        // The server is told to report a last object with id 202 and a welcome reward with id 101.
        // The load copies both into Settings.
        mServer.setLastObject(202, "news");
        mServer.setWelcomeReward(101);
        String token = run(new LoginRequest(new LoginRequestData(LoyaltyServer.SEEDED_EMAIL,
                LoyaltyServer.SEEDED_PASSWORD, "1", "install-1", false, "en"))).getData().getToken();
        assertNotNull(token);
        // The load request is run after the token is stored in Settings.
        mSettings.setUserToken(token);

        AllDataResult result = run(new GeneralDataLoadRequest()).getResult();

        assertEquals(200, result.getStatus());
        AllData data = result.getData();
        assertEquals(2, data.getCompany().getLocations().size());
        assertEquals("+41 44 123 45 67", data.getCompany().getLocations().get(0).getDBLocation(1).getPhone());
        assertEquals(3, data.getRewards().size());
        assertEquals(3, data.getNews().size());
        User user = data.getUser().getDBUser(1);
        assertEquals("Anna", user.getFirstName());
        assertEquals(Integer.valueOf(120), user.getPoints());
        assertEquals(Integer.valueOf(1), data.getLastAppVersion());
        // Settings keeps the last push as JSON, which is parsed back here to read its id.
        assertEquals(Integer.valueOf(202), new Gson().fromJson(mSettings.getLastPush(), LastObject.class).getId());
        assertEquals(Integer.valueOf(101), mSettings.getWelcomeReward());
        // The currency and exchange rate are read from Settings after the load, alongside the push
        // and welcome reward.
        assertEquals(1.5f, mSettings.getCurrencyExchange(), 0.001f);
        assertEquals("CHF", mSettings.getCurrency());
    }

    @Test
    public void unknownTokenIsRefused() throws Exception {
        mSettings.setUserToken("not-a-token");

        AllDataResult result = run(new GeneralDataLoadRequest()).getResult();

        // A refused token still completes as a request, with a non-200 status, the server's
        // message and no data.
        assertTrue(result.getStatus() != 200);
        assertEquals("Unknown token", result.getMessage());
        assertNull(result.getData());
    }

    @Test
    public void seenNewsAndRewardShowAsSeenInTheNextLoad() throws Exception {
        String token = mServer.tokenOf(LoyaltyServer.SEEDED_EMAIL);
        mSettings.setUserToken(token);

        // The news with id 202 and the reward with id 103 are marked seen before the load.
        assertEquals(200, run(new NewsSeenRequest(new NewsSeenData(token, 202))).getStatus());
        assertEquals(200, run(new RewardSeenRequest(new RewardSeenData(token, 103))).getStatus());
        AllData data = run(new GeneralDataLoadRequest()).getResult().getData();

        // In the next load, the news at index 1 and the reward at index 2 come back seen, and
        // their neighbours do not.
        assertFalse(data.getNews().get(0).getDBNews(1).getIsSeen());
        assertTrue(data.getNews().get(1).getDBNews(1).getIsSeen());
        assertFalse(data.getRewards().get(1).getDBReward(1).getIsSeen());
        assertTrue(data.getRewards().get(2).getDBReward(1).getIsSeen());
    }

    @Test
    public void signUpThenProfileGivesTheUserThatTheLoadReturns() throws Exception {
        String token = run(new SignUpRequest(new RegisterRequestData("new@example.com", "pw123456", "1",
                "install-2", "en"))).getData().getToken();
        UpdateUserProfileRequestData profile = new UpdateUserProfileRequestData();
        profile.setEmail("new@example.com");
        profile.setToken(token);
        profile.setFirstName("Nina");
        profile.setLastName("Neu");
        profile.setProfileImage("");

        // Sends the profile for the token returned by sign-up, and the response carries the
        // updated user.
        RegisterResponse response = run(new RegisterRequest(profile));

        assertEquals(200, response.getStatus());
        assertEquals("Nina", response.getUser().getFirstName());
        mSettings.setUserToken(token);
        User loaded = run(new GeneralDataLoadRequest()).getResult().getData().getUser().getDBUser(1);
        // The next load returns the same user id and the new last name.
        assertEquals(response.getUser().getMId(), loaded.getMId());
        assertEquals("Neu", loaded.getLastName());
    }

    private <T> T run(SpiceRequest<T> request) throws Exception {
        // The listener is called from robospice, so the outcome goes through an AtomicReference
        // that the polling thread reads. It holds either the result or the exception.
        final AtomicReference<Object> outcome = new AtomicReference<>();
        mSpiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                outcome.set(spiceException);
            }

            @Override
            public void onRequestSuccess(T result) {
                outcome.set(result);
            }
        });
        // Polls until one of the listener's two methods has stored something.
        waitFor(() -> outcome.get() != null);
        if (outcome.get() instanceof SpiceException) {
            // A failure is rethrown, so the test fails with robospice's exception.
            throw (SpiceException) outcome.get();
        }
        // The cast goes through the request's declared result type, so callers receive T without
        // an unchecked cast.
        return request.getResultType().cast(outcome.get());
    }
}
