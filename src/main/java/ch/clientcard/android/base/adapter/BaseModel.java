package ch.clientcard.android.base.adapter;

/**
 * A row of a BaseRecyclerAdapter; its type is the layout id the adapter inflates for it.
 */
public abstract class BaseModel {

    /**
     * Rows returning the same id share recycled holders, so one id must mean one holder class.
     */
    public abstract int getType();
}
