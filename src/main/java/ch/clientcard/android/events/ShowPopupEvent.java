package ch.clientcard.android.events;

/**
 * Asks the main screen to show a pending welcome reward or push popup.
 */
public enum ShowPopupEvent {
    /**
     * Carries no popup data; which popup to show is not part of the event.
     */
    SHOW_POPUP_EVENT
}
