package ch.clientcard.android.service.robospice.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The part every server answer shares: 200 in status means accepted; otherwise message says why
 * not.
 */
public class BaseResult {

    /**
     * A primitive int, so an answer without a status reads as 0 and counts as not accepted.
     */
    @SerializedName("status")
    @Expose
    protected int status;
    @SerializedName("message")
    @Expose
    protected String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
