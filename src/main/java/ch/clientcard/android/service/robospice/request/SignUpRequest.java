package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.result.LoginResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Creates the account (the sign-up step); a 200 answer carries the new user's token, with which the profile is then sent.
 */
public class SignUpRequest extends RetrofitSpiceRequest<LoginResponse, RestService> {

    private RegisterRequestData mData;

    public SignUpRequest(RegisterRequestData data) {
        super(LoginResponse.class, RestService.class);
        this.mData = data;
    }

    /**
     * Uses LoginResponse because this answer has the same shape as login's: status, message and a
     * token in data.
     */
    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        return getService().register(mData);
    }

}
