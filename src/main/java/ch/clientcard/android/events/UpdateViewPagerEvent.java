package ch.clientcard.android.events;

/**
 * Asks the main screen to re-read its tabs and show the given page.
 */
public class UpdateViewPagerEvent {

    /**
     * Page index to show; nothing here checks it against the tab count.
     */
    private final int mPage;

    public UpdateViewPagerEvent(int page) {
        mPage = page;
    }

    public int getPage() {
        return mPage;
    }
}
