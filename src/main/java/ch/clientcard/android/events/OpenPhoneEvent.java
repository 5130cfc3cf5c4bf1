package ch.clientcard.android.events;

/**
 * Posted once the phone permission has been granted.
 */
public enum OpenPhoneEvent {
    /**
     * The only value; subscribers react to the event type alone.
     */
    UPDATE
}
