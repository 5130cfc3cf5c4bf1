package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What news and rewards share: an image with its aspect ratio (height over width) and whether the
 * user has seen the item.
 */
public class BaseNRParcer {

    @SerializedName("imageUrl")
    @Expose
    protected String imageUrl;
    /**
     * Boxed, so a missing ratio stays null and not 0.
     */
    @SerializedName("aspectRatio")
    @Expose
    protected Float aspectRatio;
    /**
     * A missing "seen" entry leaves false.
     */
    @SerializedName("seen")
    @Expose
    protected boolean seen;
}
