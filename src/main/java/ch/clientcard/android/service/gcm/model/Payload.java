/*
 * Gson model of the push payload, holding its list of language variants.
 */
package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Payload {

    @SerializedName("languages")
    @Expose
    private List<LangData> languages;

    public List<LangData> getLanguages() {
        return languages;
    }
}
