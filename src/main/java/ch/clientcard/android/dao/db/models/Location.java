/*
 * Holds one LOCATION row in memory as plain fields, each with a getter and setter, set through the
 * all-field constructor or the setters. Opening hours are kept as fourteen strings, a start and an
 * end for each of seven numbered days, and are neither parsed nor checked against each other here.
 * Coordinates, the company reference and all other fields are nullable wrappers or strings, except
 * version, which is a primitive long.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "LOCATION". Day 1 is Monday and day 7 Sunday; companyIdKey is the key of
 * the company row of the same load.
 */
public class Location {

    /**
     * null until a key is set on this instance.
     */
    private Long id;
    /**
     * Text, unlike the Integer serverId of NotificationInfo, so any identifier string is kept as
     * given.
     */
    private String serverId;
    private String name;
    private String address;
    private String phone;
    /**
     * Float wrappers, so a location without coordinates keeps null here rather than 0; a float
     * holds about seven significant digits, so a latitude of 47.376888 keeps roughly five decimal
     * places.
     */
    private Float lat;
    private Float lon;
    /**
     * Each start/end pair is stored as given; a day may have one side null, or an end earlier than
     * its start, since nothing here compares them.
     */
    private String day1start;
    private String day1end;
    private String day2start;
    private String day2end;
    private String day3start;
    private String day3end;
    private String day4start;
    private String day4end;
    private String day5start;
    private String day5end;
    private String day6start;
    private String day6end;
    private String day7start;
    private String day7end;
    /**
     * Primitive, so it is 0 on an instance made with the no-arg constructor and is never null.
     */
    private long version;
    /**
     * Nullable, and nothing here checks that it matches the id of any Company.
     */
    private Long companyIdKey;

    /**
     * Leaves every object field null and version at 0, for callers that fill the entity through
     * setters.
     */
    public Location() {
    }

    /**
     * Arguments follow field declaration order, with the fourteen hour strings paired start then
     * end from day 1 to day 7 and version before companyIdKey; swapping two adjacent strings
     * compiles silently since they share a type.
     */
    public Location(Long id, String serverId, String name, String address, String phone, Float lat,
            Float lon, String day1start, String day1end, String day2start, String day2end,
            String day3start, String day3end, String day4start, String day4end, String day5start,
            String day5end, String day6start, String day6end, String day7start, String day7end,
            long version, Long companyIdKey) {
        this.id = id;
        this.serverId = serverId;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.lat = lat;
        this.lon = lon;
        this.day1start = day1start;
        this.day1end = day1end;
        this.day2start = day2start;
        this.day2end = day2end;
        this.day3start = day3start;
        this.day3end = day3end;
        this.day4start = day4start;
        this.day4end = day4end;
        this.day5start = day5start;
        this.day5end = day5end;
        this.day6start = day6start;
        this.day6end = day6end;
        this.day7start = day7start;
        this.day7end = day7end;
        this.version = version;
        this.companyIdKey = companyIdKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    /**
     * Returns null rather than 0 when no longitude is set.
     */
    public Float getLon() {
        return lon;
    }

    public void setLon(Float lon) {
        this.lon = lon;
    }

    public String getDay1start() {
        return day1start;
    }

    public void setDay1start(String day1start) {
        this.day1start = day1start;
    }

    public String getDay1end() {
        return day1end;
    }

    public void setDay1end(String day1end) {
        this.day1end = day1end;
    }

    public String getDay2start() {
        return day2start;
    }

    public void setDay2start(String day2start) {
        this.day2start = day2start;
    }

    public String getDay2end() {
        return day2end;
    }

    public void setDay2end(String day2end) {
        this.day2end = day2end;
    }

    public String getDay3start() {
        return day3start;
    }

    public void setDay3start(String day3start) {
        this.day3start = day3start;
    }

    public String getDay3end() {
        return day3end;
    }

    public void setDay3end(String day3end) {
        this.day3end = day3end;
    }

    public String getDay4start() {
        return day4start;
    }

    public void setDay4start(String day4start) {
        this.day4start = day4start;
    }

    public String getDay4end() {
        return day4end;
    }

    public void setDay4end(String day4end) {
        this.day4end = day4end;
    }

    public String getDay5start() {
        return day5start;
    }

    public void setDay5start(String day5start) {
        this.day5start = day5start;
    }

    public String getDay5end() {
        return day5end;
    }

    public void setDay5end(String day5end) {
        this.day5end = day5end;
    }

    public String getDay6start() {
        return day6start;
    }

    public void setDay6start(String day6start) {
        this.day6start = day6start;
    }

    public String getDay6end() {
        return day6end;
    }

    public void setDay6end(String day6end) {
        this.day6end = day6end;
    }

    public String getDay7start() {
        return day7start;
    }

    public void setDay7start(String day7start) {
        this.day7start = day7start;
    }

    public String getDay7end() {
        return day7end;
    }

    public void setDay7end(String day7end) {
        this.day7end = day7end;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * May return null; callers unboxing it to a long must check first.
     */
    public Long getCompanyIdKey() {
        return companyIdKey;
    }

    public void setCompanyIdKey(Long companyIdKey) {
        this.companyIdKey = companyIdKey;
    }

}
