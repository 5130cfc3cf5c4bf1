package ch.clientcard.android.service.robospice.result;

import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of SetProfile: on success its data is the stored profile.
 */
public class UpdateUserProfileResult extends BaseResult {

    @SerializedName("data")
    @Expose
    private UpdateUserProfileData data;

    /**
     * Null when the answer has no data; RegisterResponse then leaves its user null.
     */
    public UpdateUserProfileData getData() {
        return data;
    }
}
