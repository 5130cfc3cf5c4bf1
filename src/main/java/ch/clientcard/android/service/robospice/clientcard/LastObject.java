package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The last push the server sent: the server id of a news or reward and its type ("news" or
 * "reward").
 */
public class LastObject {

    /**
     * Server id of the pushed news or reward, matching the MId of its stored row.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("type")
    @Expose
    private String type;

    public Integer getId() {
        return id;
    }
}
