package org.soldalio.base.adapter;

/**
 * Wraps one item for BaseRecyclerAdapter; the type is the layout resource id of its holder.
 */
public abstract class BaseModel<M> {
    protected M mModel;

    public BaseModel(M model) {
        mModel = model;
    }

    public M getModel() {
        return mModel;
    }

    /**
     * Return the layout resource id of the holder that shows this model.
     */
    public abstract int getType();
}
