package ch.clientcard.android.events;

/**
 * Posted when a new data version is stored; every screen re-reads its data.
 */
public enum RefreshEvent {
    /**
     * Carries no version; receivers have to obtain the version themselves.
     */
    REFRESH
}
