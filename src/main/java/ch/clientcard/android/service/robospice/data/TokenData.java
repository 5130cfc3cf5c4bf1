package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the All call: the user token, the app's version code and the device language.
 */
public class TokenData {

    /**
     * The class has no constructor: callers fill it through the setters, and any field they skip
     * stays null.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("appVersion")
    @Expose
    private String appVersion;
    @SerializedName("locale")
    @Expose
    private String locale;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
