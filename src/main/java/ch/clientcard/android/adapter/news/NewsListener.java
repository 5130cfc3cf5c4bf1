package ch.clientcard.android.adapter.news;

/**
 * Tap on a news row of the news list.
 */
public interface NewsListener {

    /**
     * Gets the tapped news model itself, so no position lookup is needed.
     */
    void onItemClick(NewsModel item);
}
