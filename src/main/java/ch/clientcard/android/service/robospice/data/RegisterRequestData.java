/*
 * Gson body of the registration request, holding email, password, company id, installation id and
 * locale, all as text.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the Register call (the sign-up step before the profile).
 */
public class RegisterRequestData {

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
    @SerializedName("locale")
    @Expose
    private String locale;

    /**
     * The values are taken unchanged; unlike login, registration carries no social flag.
     */
    public RegisterRequestData(String email, String password, String companyId, String installationId, String locale) {
        this.email = email;
        this.password = password;
        this.companyId = companyId;
        this.installationId = installationId;
        this.locale = locale;
    }
}
