package ch.clientcard.android.events;

/**
 * Posted when a push message has arrived.
 */
public enum PushEvent {
    /**
     * Carries no message content, only the fact that one arrived.
     */
    PUSH_EVENT
}
