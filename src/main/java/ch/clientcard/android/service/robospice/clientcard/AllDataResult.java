package ch.clientcard.android.service.robospice.clientcard;

import ch.clientcard.android.service.robospice.result.BaseResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of All: on success its data holds everything the app stores.
 */
public class AllDataResult extends BaseResult {

    /**
     * Null when the answer carries no "data" entry; check it before use.
     */
    @SerializedName("data")
    @Expose
    private AllData data;

    public AllData getData() {
        return data;
    }
}
