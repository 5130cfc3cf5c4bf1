package ch.clientcard.android.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row; the adapter binds it with setModel.
 */
public abstract class BaseHolder<M> extends RecyclerView.ViewHolder {

    protected M mModel;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * Position is unused here; subclasses that override receive it alongside the model.
     */
    public void setModel(M model, int position) {
        mModel = model;
    }
}
