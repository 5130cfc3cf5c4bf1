/*
 * Holds the body of the Forgot call. Gson writes each of the three exposed fields under its
 * serialized name, and with no setters the values stay as the constructor sets them.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the Forgot call.
 */
public class RestorePasswordData {

    @SerializedName("companyId")
    @Expose
    private String companyId;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("email")
    @Expose
    private String email;

    public RestorePasswordData(String companyId, String lang, String email) {
        this.companyId = companyId;
        this.lang = lang;
        this.email = email;
    }
}
