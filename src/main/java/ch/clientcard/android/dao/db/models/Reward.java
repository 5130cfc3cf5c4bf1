/*
 * Plain data holder for one reward row: texts, validity fields, an offer value with a discount
 * label and a currency, the points it needs, an image with its aspect ratio, a seen flag and a
 * version. Objects come from the no-argument constructor plus setters or from the full
 * constructor, whose 15 parameters follow the field declaration order. Only version is primitive;
 * every other field may be null.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "REWARD". mId is the server id; validUntil reads "yyyy-MM-dd".
 */
public class Reward {

    private Long id;
    private Integer mId;
    private String title;
    private String notes;
    /**
     * Unlike validUntil, no format is stated for this text, so code that parses it must not assume
     * the same pattern.
     */
    private String dateCreated;
    private String validFor;
    private String validUntil;
    /**
     * Offer value and currency are both free text here, so no arithmetic or rounding happens in
     * this class; any formatting is left to the code that shows them.
     */
    private String offerValue;
    private String discountLabel;
    /**
     * Boxed, so a reward without a points value holds null; comparing it with another number needs
     * a null check before unboxing.
     */
    private Integer requiredPoints;
    private String currency;
    private String imageUrl;
    private Float aspectRatio;
    private Boolean isSeen;
    private long version;

    public Reward() {
    }

    /**
     * Several String parameters sit next to each other (validFor, validUntil, offerValue,
     * discountLabel), so a call that swaps two of them still compiles; check the order against the
     * field list when editing a call.
     */
    public Reward(Long id, Integer mId, String title, String notes, String dateCreated,
            String validFor, String validUntil, String offerValue, String discountLabel,
            Integer requiredPoints, String currency, String imageUrl, Float aspectRatio,
            Boolean isSeen, long version) {
        this.id = id;
        this.mId = mId;
        this.title = title;
        this.notes = notes;
        this.dateCreated = dateCreated;
        this.validFor = validFor;
        this.validUntil = validUntil;
        this.offerValue = offerValue;
        this.discountLabel = discountLabel;
        this.requiredPoints = requiredPoints;
        this.currency = currency;
        this.imageUrl = imageUrl;
        this.aspectRatio = aspectRatio;
        this.isSeen = isSeen;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMId() {
        return mId;
    }

    public void setMId(Integer mId) {
        this.mId = mId;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public Boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

}
