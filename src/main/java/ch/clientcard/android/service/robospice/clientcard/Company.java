/*
 * Holds one company as Gson reads it from the server JSON, with image fields inherited from
 * BaseImageParser. getDBCompany copies it into the greenDAO Company entity under a given data
 * version. The formula arrives as a string and is read as a number only on request.
 */
package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class Company extends BaseImageParser {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("appStore")
    @Expose
    private String appStore;
    @SerializedName("googlePlay")
    @Expose
    private String googlePlay;
    @SerializedName("partnerUrl")
    @Expose
    private String partnerUrl;
    @SerializedName("bookingLink")
    @Expose
    private String bookingLink;
    @SerializedName("mecMobileUrl")
    @Expose
    private String mecMobileUrl;
    @SerializedName("formula")
    @Expose
    private String formula;

    /**
     * Gson runs the default constructor, so an absent "locations" key leaves this empty list. An
     * explicit JSON null still sets null.
     */
    @SerializedName("locations")
    @Expose
    private List<Location> locations = new ArrayList<>();

    /**
     * A primitive, so a missing "booking" key reads as false.
     */
    @SerializedName("booking")
    @Expose
    private boolean booking;

    @SerializedName("currency")
    @Expose
    private String currency;

    public boolean isBooking() {
        return booking;
    }

    public void setBooking(boolean booking) {
        this.booking = booking;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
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

    public String getBookingLink() {
        return bookingLink;
    }

    public void setBookingLink(String bookingLink) {
        this.bookingLink = bookingLink;
    }

    /**
     * Parses on every call. "1.5" gives 1.5f. A null formula throws NullPointerException and "abc"
     * throws NumberFormatException; both are caught and give null, so callers must handle null.
     */
    public Float getFormula() {
        Float res = null;
        try {
            res = Float.parseFloat(formula);
        } catch (Exception ex) {
            // missing or malformed formula yields null
        }
        return res;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Builds the string by reflection, listing every field of this object.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Copies the name, the links, the booking flag and the inherited logo and image1 to image3
     * fields, then stamps the given version. Formula, currency and locations are not copied, so
     * the entity never holds them.
     */
    public ch.clientcard.android.dao.db.models.Company getDBCompany(long version) {
        ch.clientcard.android.dao.db.models.Company res = new ch.clientcard.android.dao.db.models.Company();
        res.setName(name);
        res.setLogo(logo);
        res.setImage1(image1);
        res.setImage2(image2);
        res.setImage3(image3);
        res.setBookingLink(bookingLink);
        res.setMecMobileUrl(mecMobileUrl);
        res.setAppStore(appStore);
        res.setGooglePlay(googlePlay);
        res.setPartnerUrl(partnerUrl);
        res.setBooking(booking);
        res.setVersion(version);
        return res;
    }

    public String getMecMobileUrl() {
        return mecMobileUrl;
    }

    public void setMecMobileUrl(String mecMobileUrl) {
        this.mecMobileUrl = mecMobileUrl;
    }
}
