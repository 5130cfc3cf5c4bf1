package ch.clientcard.android.base.adapter;

/**
 * A row with a sort key, a time in milliseconds for the news list.
 */
public abstract class BaseSortableModel extends BaseModel {

    private long mOrder;

    /**
     * Zero until setOrder is called.
     */
    public long getOrder() {
        return mOrder;
    }

    public void setOrder(long order) {
        mOrder = order;
    }
}
