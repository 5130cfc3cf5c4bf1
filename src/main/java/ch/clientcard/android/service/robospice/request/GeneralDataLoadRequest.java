/*
 * Fetches the combined account data from the REST service in one call, copies selected parts of
 * the response into the shared Settings singleton, and hands the wrapped response back to
 * RoboSpice. The request sends a token built from the stored user token, the installed app's
 * version code and the device language. Any part of the response that is null leaves the matching
 * stored setting unchanged. The version lookup reads the context held by Settings, so Settings
 * should have been initialised first.
 */
package ch.clientcard.android.service.robospice.request;

import android.content.pm.PackageInfo;
import android.util.Log;

import ch.clientcard.android.service.robospice.RestService;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.data.TokenData;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.utils.Settings;

import com.google.gson.Gson;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;

public class GeneralDataLoadRequest extends RetrofitSpiceRequest<GeneralDataLoadResult, RestService> {

    /**
     * Shared singleton, so values written here are the same ones the rest of the app reads.
     */
    private Settings mSettings = Settings.getInstance();

    public GeneralDataLoadRequest() {
        super(GeneralDataLoadResult.class, RestService.class);
    }

    @Override
    public GeneralDataLoadResult loadDataFromNetwork() {
        return startDownloading();
    }

    private GeneralDataLoadResult startDownloading() {
        String version = "";
        try {
            PackageInfo pInfo = mSettings.getContext().getPackageManager().getPackageInfo(mSettings.getContext().getPackageName(), 0);
            // The numeric version code is sent as text, e.g. versionCode 12 becomes "12".
            version = String.valueOf(pInfo.versionCode);

        } catch (Exception e) {
            // Any failure here, including a null context, is only logged, and the request goes on
            // with an empty version string.
            Log.e(getClass().getSimpleName(), e.getMessage(), new LoaderException(""));
        }

        TokenData token = new TokenData();
        token.setToken(mSettings.getUserToken());
        token.setAppVersion(version);
        token.setLocale(Locale.getDefault().getLanguage());

        // Blocking call; RoboSpice runs loadDataFromNetwork off the main thread, and an exception
        // thrown here reaches RoboSpice as a failed request.
        AllDataResult result = getService().getAll(token);
        if (result != null && result.getData() != null) {
            if(result.getData().getLastObject() != null) {
                // The last push object is stored as Gson JSON text, so readers of getLastPush have
                // to parse it back.
                mSettings.setLastPush(new Gson().toJson(result.getData().getLastObject()));
            }
            if (result.getData().getWelcomeReward() != null) {
                mSettings.setWelcomeReward(result.getData().getWelcomeReward());
            }
            if (result.getData().getCompany() != null) {
                if (result.getData().getCompany().getFormula() != null) {
                    mSettings.setCurrencyExchange(result.getData().getCompany().getFormula());
                }
                if (result.getData().getCompany().getCurrency() != null) {
                    mSettings.setCurrency(result.getData().getCompany().getCurrency());
                }
            }
            // Settings are written only when the response carries data; a null result is still
            // wrapped and returned below.
            mSettings.save();
        }

        return new GeneralDataLoadResult(result);
    }

    private boolean checkStatus(BaseResult result) {
        return result != null && result.getStatus() == 200;
    }
}
