package ch.clientcard.android.adapter.news;

/**
 * Tap on the loyalty row of the news list.
 */
public interface LoyaltyListener {

    /**
     * Gets the tapped row's model itself, so no position lookup is needed.
     */
    void onItemClick(LoyaltyModel item);
}
