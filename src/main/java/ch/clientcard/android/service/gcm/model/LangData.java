/*
 * Gson model of one language variant of a push message, holding the language code, title, text,
 * image address, validity text and points. It is Serializable so it can travel in a Bundle.
 */
package ch.clientcard.android.service.gcm.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One language version of a push; the popups get it in their arguments as "payload".
 */
public class LangData implements Serializable {

    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;
    @SerializedName("validFor")
    @Expose
    private String validFor;
    @SerializedName("points")
    @Expose
    private Integer points;

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }
}
