/*
 * Gson body of the password-change request, holding the session token and the old and new
 * passwords.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the ChangePassword call.
 */
public class ChangePasswordRequestData {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("oldPassword")
    @Expose
    private String oldPassword;
    @SerializedName("newPassword")
    @Expose
    private String newPassword;

    /**
     * All three values are sent as given, and null values are not checked here.
     */
    public ChangePasswordRequestData(String token, String oldPassword, String newPassword) {
        this.token = token;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
