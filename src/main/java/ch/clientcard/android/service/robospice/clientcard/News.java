package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a news item; imageUrl, aspectRatio and seen come from BaseNRParcer. The text may
 * hold HTML.
 */
public class News extends BaseNRParcer {

    /**
     * Integer server id, stored as MId and sent back in NewsSeenData.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;

    /**
     * The server id goes to MId, not the row key; the version stamps the row.
     */
    public ch.clientcard.android.dao.db.models.News getDBNews(long version) {
        ch.clientcard.android.dao.db.models.News res = new ch.clientcard.android.dao.db.models.News();
        res.setMId(id);
        res.setTitle(title);
        res.setText(text);
        res.setDateCreated(dateCreated);
        res.setImageUrl(imageUrl);
        res.setAspectRatio(aspectRatio);
        // seen is primitive, so a news without a "seen" entry is stored as not seen.
        res.setIsSeen(seen);
        // Every row of a load must carry that load's version, or the versioned reads will not find
        // it.
        res.setVersion(version);
        return res;
    }
}
