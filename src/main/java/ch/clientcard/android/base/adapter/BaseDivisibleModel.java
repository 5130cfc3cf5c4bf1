package ch.clientcard.android.base.adapter;

/**
 * A sortable row that may have a divider above and below it; both are off unless set.
 */
public abstract class BaseDivisibleModel extends BaseSortableModel {

    private boolean mHasTopDivider = false;
    private boolean mHasBottomDivider = false;

    public boolean hasTopDivider() {
        return mHasTopDivider;
    }

    public boolean hasBottomDivider() {
        return mHasBottomDivider;
    }

    /**
     * Takes effect only when the row is laid out again, since DividerItemDecoration reads it
     * during layout.
     */
    public void setHasTopDivider(boolean hasTopDivider) {
        mHasTopDivider = hasTopDivider;
    }

    public void setHasBottomDivider(boolean hasBottomDivider) {
        mHasBottomDivider = hasBottomDivider;
    }
}
