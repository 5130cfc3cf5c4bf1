package ch.clientcard.android.events;

/**
 * Outcome of a data load; both end the pull-to-refresh spinner.
 */
public enum UpdateEvent {
    /**
     * Subscribers must handle both values, since either one ends the spinner.
     */
    SUCCESS, FAILURE
}
