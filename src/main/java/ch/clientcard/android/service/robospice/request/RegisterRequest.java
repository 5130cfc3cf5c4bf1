package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.utils.Settings;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Sends the new user's profile (SetProfile, with the token from sign-up) and wraps the answer.
 */
public class RegisterRequest extends RetrofitSpiceRequest<RegisterResponse, RestService> {

    private UpdateUserProfileRequestData mData;

    public RegisterRequest(UpdateUserProfileRequestData data) {
        super(RegisterResponse.class, RestService.class);
        this.mData = data;
    }

    /**
     * The user is stamped with the version the app reads now; the next load replaces it.
     */
    @Override
    public RegisterResponse loadDataFromNetwork() throws Exception {
        // A rejected profile still comes back as a response. RegisterResponse copies status and
        // message, and its user stays null when the answer has no data.
        return new RegisterResponse(getService().updateUserProfile(mData), Settings.getInstance().getCurrentVersion());
    }

}
