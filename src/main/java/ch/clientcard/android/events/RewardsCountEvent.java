package ch.clientcard.android.events;

/**
 * Number of unseen rewards, shown on the rewards tab.
 */
public class RewardsCountEvent {

    /**
     * Final and set once, so a posted event cannot change afterwards.
     */
    private final int mCount;

    public RewardsCountEvent(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
