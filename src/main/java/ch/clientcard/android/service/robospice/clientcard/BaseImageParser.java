package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logo and image addresses that a server model carries.
 */
public class BaseImageParser {

    /**
     * Protected so subclass models can copy them into their database rows; missing entries stay
     * null.
     */
    @SerializedName("logo")
    @Expose
    protected String logo;
    @SerializedName("image1")
    @Expose
    protected String image1;
    @SerializedName("image2")
    @Expose
    protected String image2;
    @SerializedName("image3")
    @Expose
    protected String image3;
}
