package ch.clientcard.android.service.robospice.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of Login and Register: on success its data holds the user's token.
 */
public class LoginResponse extends BaseResult {

    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Null when the answer carries no data field, so check status before reading the token.
     */
    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("token")
        @Expose
        private String token;

        public String getToken() {
            return token;
        }
    }
}
