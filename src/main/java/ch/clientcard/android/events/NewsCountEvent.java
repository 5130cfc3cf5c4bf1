package ch.clientcard.android.events;

/**
 * Number of unseen news, shown on the news tab.
 */
public class NewsCountEvent {

    /**
     * Final and set once, so a posted event cannot change afterwards.
     */
    private final int mCount;

    public NewsCountEvent(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
