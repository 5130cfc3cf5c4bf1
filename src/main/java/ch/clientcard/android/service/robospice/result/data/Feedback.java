package ch.clientcard.android.service.robospice.result.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the Feedback call: the user's token and the text sent.
 */
public class Feedback {

    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("text")
    @Expose
    private String text;

    /**
     * There are no setters, so each text sent needs a new body.
     */
    public Feedback(String token, String text) {
        this.token = token;
        this.text = text;
    }
}
