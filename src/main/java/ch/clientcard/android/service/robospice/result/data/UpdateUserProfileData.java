/*
 * Receives the profile from Gson and copies it into a database User through getDBUser. The boxed
 * fields (id, points, sendPush and rewardBanner) stay null when the answer leaves them out.
 */
package ch.clientcard.android.service.robospice.result.data;

import ch.clientcard.android.dao.db.models.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user's profile, as All and SetProfile send it.
 */
public class UpdateUserProfileData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("lastName")
    @Expose
    private String lastName;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("points")
    @Expose
    private Integer points;
    @SerializedName("sendPush")
    @Expose
    private Boolean sendPush;
    @SerializedName("rewardBanner")
    @Expose
    private Boolean rewardBanner;

    /**
     * The server id goes to MId, not the row key; the version stamps the row.
     */
    public User getDBUser(long version) {
        // Builds a new User on each call and keeps no reference to it, so the caller owns the
        // object it gets.
        User res = new User();
        res.setMId(id);
        res.setEmail(email);
        res.setFirstName(firstName);
        res.setLastName(lastName);
        res.setPhone(phone);
        res.setGender(gender);
        res.setProfileImage(profileImage);
        // Each value is passed on as Gson left it, so a field missing from the answer reaches the
        // User as null.
        res.setPoints(points);
        res.setSendPush(sendPush);
        res.setRewardBanner(rewardBanner);
        // For example, RegisterRequest passes the version the app reads at that moment, so the
        // saved row carries that number.
        res.setVersion(version);
        return res;
    }
}
