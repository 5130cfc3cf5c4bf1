package ch.clientcard.android.service.robospice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the NewsSeen call: the user's token and the server id of the news seen.
 */
public class NewsSeenData {

    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Integer server id of the news, the MId of its stored row.
     */
    @SerializedName("newsId")
    @Expose
    private Integer newsId;

    public NewsSeenData(String token, Integer newsId) {
        this.token = token;
        this.newsId = newsId;
    }
}
