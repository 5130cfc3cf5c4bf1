package ch.clientcard.android.events;

/**
 * Asks the shop page to reload; posted when its tab is reselected.
 */
public enum OnRefreshMecMobilePage {
    /**
     * The only value; the event carries the signal and no data.
     */
    REFRESH
}
