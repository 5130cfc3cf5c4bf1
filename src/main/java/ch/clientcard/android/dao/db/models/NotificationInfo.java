package ch.clientcard.android.dao.db.models;

/**
 * Entity mapped to table "NOTIFICATION_INFO". Keeps when an item of a type and server id was first
 * shown; not part of the loads.
 */
public class NotificationInfo {

    private Long id;
    private Integer serverId;
    /**
     * Together with serverId names the shown item; one serverId may appear under several types.
     */
    private String typeNotification;
    /**
     * Boxed and may be null. Unlike the loaded entities, this table has no version field.
     */
    private Long timeShowed;

    public NotificationInfo() {
    }

    public NotificationInfo(Long id, Integer serverId, String typeNotification, Long timeShowed) {
        this.id = id;
        this.serverId = serverId;
        this.typeNotification = typeNotification;
        this.timeShowed = timeShowed;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getServerId() {
        return serverId;
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public String getTypeNotification() {
        return typeNotification;
    }

    public void setTypeNotification(String typeNotification) {
        this.typeNotification = typeNotification;
    }

    public Long getTimeShowed() {
        return timeShowed;
    }

    public void setTimeShowed(Long timeShowed) {
        this.timeShowed = timeShowed;
    }

}
