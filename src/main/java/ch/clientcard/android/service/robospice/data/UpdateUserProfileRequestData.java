/*
 * Collects the SetProfile body through one setter per field, which Gson then writes under the
 * serialized names. Nothing here checks a value, and a text field that is never set stays null.
 */
package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the SetProfile call; profileImage is the avatar as base64 text, or empty.
 */
public class UpdateUserProfileRequestData {

    @SerializedName("email")
    @Expose
    private String email;
    /**
     * In the sign-up flow this is the token that the SignUp answer carries, which ties the profile
     * to the new account.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Primitive, so a flag that is never set is false rather than null, unlike the Boolean flags
     * of the profile answer.
     */
    @SerializedName("sendPush")
    @Expose
    private boolean sendPush;
    @SerializedName("rewardBanner")
    @Expose
    private boolean rewardBanner;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setSendPush(boolean sendPush) {
        this.sendPush = sendPush;
    }

    public void setRewardBanner(boolean rewardBanner) {
        this.rewardBanner = rewardBanner;
    }
}
