/*
 * Plain data holder for one user row: contact and name fields, gender and profile image as text, a
 * points count, two Boolean flags and a version. It is built with the no-argument constructor plus
 * setters or with the full constructor in field order. Only version is primitive; every other
 * field may be null.
 */
package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "USER". mId is the server id.
 */
public class User {

    private Long id;
    private Integer mId;
    private String email;
    private String firstName;
    private String lastName;
    private String phone;
    private String gender;
    private String profileImage;
    /**
     * Boxed Integer: null when unset, and unboxing a null value throws NullPointerException, so 0
     * and null are different states here.
     */
    private Integer points;
    /**
     * Both flags are boxed Booleans with three states (true, false and null), so a test like
     * Boolean.TRUE.equals(...) treats null as false, while plain unboxing throws.
     */
    private Boolean sendPush;
    private Boolean rewardBanner;
    /**
     * Primitive, so it is 0 on an object from the no-argument constructor until setVersion runs.
     */
    private long version;

    public User() {
    }

    /**
     * Parameter order equals field order; email, firstName, lastName and phone are adjacent
     * Strings, so swapping two of them still compiles.
     */
    public User(Long id, Integer mId, String email, String firstName, String lastName, String phone,
            String gender, String profileImage, Integer points, Boolean sendPush,
            Boolean rewardBanner, long version) {
        this.id = id;
        this.mId = mId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.gender = gender;
        this.profileImage = profileImage;
        this.points = points;
        this.sendPush = sendPush;
        this.rewardBanner = rewardBanner;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Boolean getSendPush() {
        return sendPush;
    }

    public void setSendPush(Boolean sendPush) {
        this.sendPush = sendPush;
    }

    public Boolean getRewardBanner() {
        return rewardBanner;
    }

    public void setRewardBanner(Boolean rewardBanner) {
        this.rewardBanner = rewardBanner;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

}
