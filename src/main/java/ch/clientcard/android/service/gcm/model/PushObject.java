package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The inner push message: its "payload" holds the texts per language.
 */
public class PushObject {

    /**
     * Null when the inner message has no "payload" entry.
     */
    @SerializedName("payload")
    @Expose
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }
}
