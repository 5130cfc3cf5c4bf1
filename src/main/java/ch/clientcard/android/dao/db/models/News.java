/*
 * Plain data holder for one news row, built either empty and filled through setters or all at once
 * by the full constructor, which takes the fields in declaration order. Every field except version
 * is a boxed type and so may hold null; version is a primitive long and reads 0 on an object made
 * by the no-argument constructor.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "NEWS". mId is the server id; dateCreated reads "yyyy-MM-dd HH:mm:ss".
 */
public class News {

    private Long id;
    private Integer mId;
    private String title;
    private String text;
    private String imageUrl;
    private Float aspectRatio;
    /**
     * Kept as text, not as a date; because the format is fixed-width and zero-padded, comparing
     * two such strings character by character gives the same order as comparing the times.
     */
    private String dateCreated;
    private Boolean isSeen;
    private long version;

    public News() {
    }

    public News(Long id, Integer mId, String title, String text, String imageUrl, Float aspectRatio,
            String dateCreated, Boolean isSeen, long version) {
        this.id = id;
        this.mId = mId;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.aspectRatio = aspectRatio;
        this.dateCreated = dateCreated;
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

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(Float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Returns the boxed value as stored, possibly null; unboxing it straight into a boolean throws
     * NullPointerException in that case.
     */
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
