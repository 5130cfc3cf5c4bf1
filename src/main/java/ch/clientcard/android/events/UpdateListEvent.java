package ch.clientcard.android.events;

/**
 * Names the list whose items changed locally (a seen flag).
 */
public enum UpdateListEvent {
    /**
     * The value picks the list; each new list type needs a constant here.
     */
    NEWS, REWARDS
}
