/*
 * Maps each notification category to the lower-case string stored with a notification, and turns
 * such a string back into a constant, falling back to UNDEFINED for unknown values.
 */
package ch.clientcard.android.models;

public enum NotificationInfoType {
    TYPE_WELCOME("welcome"),
    TYPE_LOYALTY("type_loyalty"),
    TYPE_EXPIRY_POINTS("expiry"),
    TYPE_USER_REMINDERS("reminders"),
    UNDEFINED("undefined");

    private final String mValue;

    NotificationInfoType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Compares ignoring case, so "Welcome" and "WELCOME" both give TYPE_WELCOME; a null value
     * throws NullPointerException.
     */
    NotificationInfoType findByValue(String value) {
        for (NotificationInfoType type : NotificationInfoType.values()) {
            if (value.equalsIgnoreCase(type.getValue())) {
                return type;
            }
        }
        return UNDEFINED;
    }
}
