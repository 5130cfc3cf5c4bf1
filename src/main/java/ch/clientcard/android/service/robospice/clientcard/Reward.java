/*
 * Holds one reward as Gson reads it from the server JSON. The image URL, aspect ratio and seen
 * flag come from BaseNRParcer. getDBReward copies it into the greenDAO Reward entity tagged with a
 * data version. Apart from currency, each field has a plain getter and setter and no logic of its
 * own.
 */
package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Reward extends BaseNRParcer {

    /**
     * Every field is a boxed type, so a key missing from the JSON stays null rather than becoming
     * 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("notes")
    @Expose
    private String notes;
    @SerializedName("dateCreated")
    @Expose
    private String dateCreated;
    @SerializedName("validFor")
    @Expose
    private String validFor;
    @SerializedName("validUntil")
    @Expose
    private String validUntil;
    @SerializedName("offerValue")
    @Expose
    private String offerValue;
    @SerializedName("discountLabel")
    @Expose
    private String discountLabel;
    @SerializedName("requiredPoints")
    @Expose
    private Integer requiredPoints;
    /**
     * No accessor reads or writes currency; it reaches only the database copy in getDBReward.
     */
    @SerializedName("currency")
    @Expose
    private String currency;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getValidFor() {
        return validFor;
    }

    public void setValidFor(String validFor) {
        this.validFor = validFor;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getOfferValue() {
        return offerValue;
    }

    public void setOfferValue(String offerValue) {
        this.offerValue = offerValue;
    }

    public String getDiscountLabel() {
        return discountLabel;
    }

    public void setDiscountLabel(String discountLabel) {
        this.discountLabel = discountLabel;
    }

    public Integer getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(Integer requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    /**
     * Builds the string by reflection, listing every field of this object.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * The server id goes into the entity's MId, and the inherited imageUrl, aspectRatio and seen
     * are copied next to the local fields. The version argument is stored as is; passing 3 gives
     * an entity whose version is 3.
     */
    public ch.clientcard.android.dao.db.models.Reward getDBReward(long version) {
        ch.clientcard.android.dao.db.models.Reward res = new ch.clientcard.android.dao.db.models.Reward();
        res.setMId(id);
        res.setTitle(title);
        res.setNotes(notes);
        res.setDateCreated(dateCreated);
        res.setValidFor(validFor);
        res.setValidUntil(validUntil);
        res.setOfferValue(offerValue);
        res.setDiscountLabel(discountLabel);
        res.setRequiredPoints(requiredPoints);
        res.setImageUrl(imageUrl);
        res.setAspectRatio(aspectRatio);
        res.setCurrency(currency);
        res.setIsSeen(seen);
        res.setVersion(version);
        return res;
    }
}
