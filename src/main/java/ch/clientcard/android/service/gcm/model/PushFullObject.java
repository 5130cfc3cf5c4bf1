package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The push's "data" entry; its message is itself a JSON text (see PushObject).
 */
public class PushFullObject {

    /**
     * A JSON text to be parsed a second time into PushObject.
     */
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
