package ch.clientcard.android.events;

/**
 * Posted when the user's profile has changed.
 */
public enum ProfileEvent {
    /**
     * Carries no data; only the fact of a change is posted.
     */
    UPDATE
}
