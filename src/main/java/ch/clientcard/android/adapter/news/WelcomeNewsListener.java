package ch.clientcard.android.adapter.news;

/**
 * Tap on the welcome row of the news list.
 */
public interface WelcomeNewsListener {

    /**
     * Gets the tapped welcome model itself, so no position lookup is needed.
     */
    void onItemClick(WelcomeNewsModel item);
}
