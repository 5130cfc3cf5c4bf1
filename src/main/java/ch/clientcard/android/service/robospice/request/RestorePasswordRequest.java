/*
 * Sends a password-restore request for an email within a company and language, and returns the
 * service's BaseResult to RoboSpice unchanged. The payload is built once in the constructor, so
 * each request instance carries fixed arguments.
 */
package ch.clientcard.android.service.robospice.request;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.data.RestorePasswordData;
import ch.clientcard.android.service.robospice.result.BaseResult;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class RestorePasswordRequest extends RetrofitSpiceRequest<BaseResult, RestService> {

    private RestorePasswordData mData;

    public RestorePasswordRequest(String email, String companyId, String lang) {
        super(BaseResult.class, RestService.class);
        // The payload takes its arguments in a different order from this constructor: company id,
        // language, then email.
        this.mData = new RestorePasswordData(companyId, lang, email);
    }

    @Override
    public BaseResult loadDataFromNetwork() throws Exception {
        return getService().restorePassword(mData);
    }

}
