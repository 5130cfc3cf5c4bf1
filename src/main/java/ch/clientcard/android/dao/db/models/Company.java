/*
 * Holds one COMPANY row in memory as plain fields, each with a getter and setter, filled through
 * the all-field constructor or the setters. All fields are String or wrapper types that may be
 * null, except version, which is a primitive long.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "COMPANY". One row per load; the load's version stamps it.
 */
public class Company {

    /**
     * null means no key has been set on this instance.
     */
    private Long id;
    private String name;
    private String logo;
    private String image1;
    private String image2;
    private String image3;
    /**
     * Independent of booking; nothing here checks that a link is present when booking is true.
     */
    private String bookingLink;
    private String mecMobileUrl;
    private String appStore;
    private String googlePlay;
    private String partnerUrl;
    /**
     * A Boolean wrapper, so besides true and false it can be null when unset.
     */
    private Boolean booking;
    /**
     * Primitive, so it can never be null and is 0 on an instance made with the no-arg constructor.
     */
    private long version;

    /**
     * Leaves every object field null and version at 0, for callers that fill the entity through
     * setters.
     */
    public Company() {
    }

    /**
     * Takes every field in declaration order; passing null for id leaves the key unset.
     */
    public Company(Long id, String name, String logo, String image1, String image2, String image3,
            String bookingLink, String mecMobileUrl, String appStore, String googlePlay,
            String partnerUrl, Boolean booking, long version) {
        this.id = id;
        this.name = name;
        this.logo = logo;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.bookingLink = bookingLink;
        this.mecMobileUrl = mecMobileUrl;
        this.appStore = appStore;
        this.googlePlay = googlePlay;
        this.partnerUrl = partnerUrl;
        this.booking = booking;
        this.version = version;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getBookingLink() {
        return bookingLink;
    }

    public void setBookingLink(String bookingLink) {
        this.bookingLink = bookingLink;
    }

    public String getMecMobileUrl() {
        return mecMobileUrl;
    }

    public void setMecMobileUrl(String mecMobileUrl) {
        this.mecMobileUrl = mecMobileUrl;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }

    public String getGooglePlay() {
        return googlePlay;
    }

    public void setGooglePlay(String googlePlay) {
        this.googlePlay = googlePlay;
    }

    public String getPartnerUrl() {
        return partnerUrl;
    }

    public void setPartnerUrl(String partnerUrl) {
        this.partnerUrl = partnerUrl;
    }

    public Boolean getBooking() {
        return booking;
    }

    public void setBooking(Boolean booking) {
        this.booking = booking;
    }

    /**
     * Returns 0 rather than null when no version was set.
     */
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

}
