/*
 * Declares the server's REST endpoints for Retrofit. Each method sends its argument as a
 * Gson-serialised JSON body in a POST and returns the parsed response. Because no Callback
 * parameter is declared, each call is synchronous and blocks the calling thread.
 */
package ch.clientcard.android.service.robospice;

import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.data.ChangePasswordRequestData;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.data.RestorePasswordData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.data.TokenData;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;
import ch.clientcard.android.service.robospice.result.data.Feedback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Paths are relative to the server URL set in RequestService. Network or HTTP failures reach the
 * caller as Retrofit's RetrofitError rather than as a result object.
 */
public interface RestService {

    /**
     * Login and registration return the same LoginResponse type, so callers can handle both
     * answers alike.
     */
    @POST("/Login")
    LoginResponse login(@Body LoginRequestData loginData);

    @POST("/Register")
    LoginResponse register(@Body RegisterRequestData registerData);

    @POST("/SetProfile")
    UpdateUserProfileResult updateUserProfile(@Body UpdateUserProfileRequestData updateRequestData);

    /**
     * Takes only a token and returns the combined AllDataResult in one response.
     */
    @POST("/All")
    AllDataResult getAll(@Body TokenData tokenData);

    /**
     * These calls return just a BaseResult, with no payload beyond what that type carries.
     */
    @POST("/Feedback")
    BaseResult feedback(@Body Feedback feedback);

    @POST("/Forgot")
    BaseResult restorePassword(@Body RestorePasswordData restorePasswordData);

    @POST("/ChangePassword")
    BaseResult changePassword(@Body ChangePasswordRequestData changePasswordRequestData);

    @POST("/NewsSeen")
    BaseResult newsSeen(@Body NewsSeenData newsSeenData);

    @POST("/RewardSeen")
    BaseResult rewardSeen(@Body RewardSeenData rewardSeenData);
}
