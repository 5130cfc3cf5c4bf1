/*
 * Configures the RoboSpice service that runs Retrofit requests with Gson conversion. Requests go
 * to the app's base URL plus the "api/v1/" prefix, with basic request logging.
 */
package ch.clientcard.android.service.robospice;

import ch.clientcard.android.utils.Constants;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class RequestService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(RequestService.class);
    }

    /**
     * The suffix is appended without a separator, so the base URL must end with a slash for the
     * path to come out as ".../api/v1/".
     */
    @Override
    protected String getServerUrl() {
        return Constants.getBaseUrl() + "api/v1/";
    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
            }
        };

        // BASIC logging writes only the method, URL and status, never the bodies with credentials.
        return super.createRestAdapterBuilder().setLogLevel(RestAdapter.LogLevel.BASIC).setRequestInterceptor(requestInterceptor);
    }

}
