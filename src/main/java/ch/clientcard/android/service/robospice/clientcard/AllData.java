package ch.clientcard.android.service.robospice.clientcard;

import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of All: the company with its locations, rewards, news and user, plus the last push,
 * the welcome reward's id and the lowest app version code still allowed.
 */
public class AllData {

    /**
     * Null when the answer has no "company" entry.
     */
    @SerializedName("company")
    @Expose
    private Company company;
    @SerializedName("rewards")
    @Expose
    private List<Reward> rewards = new ArrayList<>();
    @SerializedName("news")
    @Expose
    private List<News> news = new ArrayList<>();
    @SerializedName("user")
    @Expose
    private UpdateUserProfileData user;
    /**
     * Null when the server reports no last push.
     */
    @SerializedName("lastObject")
    @Expose
    private LastObject lastObject;
    /**
     * Server id of the welcome reward; null when none is sent.
     */
    @SerializedName("welcomeReward")
    @Expose
    private Integer welcomeReward;
    /**
     * Boxed, so a missing entry gives null and not 0.
     */
    @SerializedName("lastAppVersion")
    @Expose
    private Integer lastAppVersion;

    public Company getCompany() {
        return company;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    public List<News> getNews() {
        return news;
    }

    public UpdateUserProfileData getUser() {
        return user;
    }

    public LastObject getLastObject() {
        return lastObject;
    }

    public Integer getWelcomeReward() {
        return welcomeReward;
    }

    public Integer getLastAppVersion() {
        return lastAppVersion;
    }
}
