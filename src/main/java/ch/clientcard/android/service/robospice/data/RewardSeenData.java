package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the RewardSeen call: the user's token and the server id of the reward seen.
 */
public class RewardSeenData {

    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Integer rather than int, so a missing reward id stays null instead of becoming 0.
     */
    @SerializedName("rewardId")
    @Expose
    private Integer rewardId;

    public RewardSeenData(String token, Integer rewardId) {
        this.token = token;
        this.rewardId = rewardId;
    }
}
