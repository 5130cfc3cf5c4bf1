/*
 * Gson body of the login request, holding the credentials, company and installation ids, a
 * social-login flag and the locale.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the Login call.
 */
public class LoginRequestData {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("password")
    @Expose
    private String password;
    @SerializedName("companyId")
    @Expose
    private String companyId;
    @SerializedName("installationId")
    @Expose
    private String installationId;
    /**
     * False for a login with email and password.
     */
    @SerializedName("social")
    @Expose
    private boolean social;
    @SerializedName("locale")
    @Expose
    private String locale;

    /**
     * The values are stored unchanged, and nothing here validates them.
     */
    public LoginRequestData(String email, String password, String companyId, String installationId, boolean social, String locale) {
        this.email = email;
        this.password = password;
        this.companyId = companyId;
        this.installationId = installationId;
        this.social = social;
        this.locale = locale;
    }
}
