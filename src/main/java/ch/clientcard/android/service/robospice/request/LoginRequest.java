/*
 * Runs the login as a RoboSpice request. The constructor names LoginResponse as the type to parse
 * and RestService as the Retrofit interface, and loadDataFromNetwork, which RoboSpice calls, sends
 * the stored body to login.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.result.LoginResponse;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Logs in with email and password; a 200 answer carries the user's token.
 */
public class LoginRequest extends RetrofitSpiceRequest<LoginResponse, RestService> {

    private LoginRequestData mData;

    public LoginRequest(LoginRequestData data) {
        super(LoginResponse.class, RestService.class);
        this.mData = data;
    }

    @Override
    public LoginResponse loadDataFromNetwork() throws Exception {
        // Returns the parsed answer as it is, so the caller must check that the status is 200
        // before it reads the token.
        return getService().login(mData);
    }

}
