/*
 * Gson model of a location as the server sends it. getDBLocation copies it into a new database
 * entity stamped with a load version.
 */
package ch.clientcard.android.service.robospice.clientcard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a company location. Opening hours are texts such as "08:00", day1 being Monday and
 * day7 Sunday; empty texts mean closed.
 */
public class Location {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("lat")
    @Expose
    private Float lat;
    @SerializedName("lon")
    @Expose
    private Float lon;
    @SerializedName("day1start")
    @Expose
    private String day1start;
    @SerializedName("day1end")
    @Expose
    private String day1end;
    @SerializedName("day2start")
    @Expose
    private String day2start;
    @SerializedName("day2end")
    @Expose
    private String day2end;
    @SerializedName("day3start")
    @Expose
    private String day3start;
    @SerializedName("day3end")
    @Expose
    private String day3end;
    @SerializedName("day4start")
    @Expose
    private String day4start;
    @SerializedName("day4end")
    @Expose
    private String day4end;
    @SerializedName("day5start")
    @Expose
    private String day5start;
    @SerializedName("day5end")
    @Expose
    private String day5end;
    @SerializedName("day6start")
    @Expose
    private String day6start;
    @SerializedName("day6end")
    @Expose
    private String day6end;
    @SerializedName("day7start")
    @Expose
    private String day7start;
    @SerializedName("day7end")
    @Expose
    private String day7end;

    /**
     * The server id goes to ServerId, not the row key; the version stamps the row. The company key
     * is set by the caller once the company is stored.
     */
    public ch.clientcard.android.dao.db.models.Location getDBLocation(long version) {
        // The new entity has no row key, so saving it inserts a new row for this version. Rows
        // from older versions are not overwritten.
        ch.clientcard.android.dao.db.models.Location res = new ch.clientcard.android.dao.db.models.Location();
        res.setServerId(id);
        res.setName(name);
        res.setAddress(address);
        res.setPhone(phone);
        res.setLat(lat);
        res.setLon(lon);
        res.setDay1start(day1start);
        res.setDay1end(day1end);
        res.setDay2start(day2start);
        res.setDay2end(day2end);
        res.setDay3start(day3start);
        res.setDay3end(day3end);
        res.setDay4start(day4start);
        res.setDay4end(day4end);
        res.setDay5start(day5start);
        res.setDay5end(day5end);
        res.setDay6start(day6start);
        res.setDay6end(day6end);
        res.setDay7start(day7start);
        res.setDay7end(day7end);
        res.setVersion(version);
        return res;
    }
}
