package org.soldalio.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder built by BaseRecyclerAdapter through its (View, Context) constructor; the attach, detach
 * and recycle hooks do nothing unless a subclass needs them.
 */
abstract public class BaseHolder<T extends BaseModel> extends RecyclerView.ViewHolder {
    protected final Context mContext;

    /**
     * Keep this (View, Context) signature, because BaseRecyclerAdapter builds holders through it.
     */
    public BaseHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;
    }

    /**
     * A holder is rebound to other models, so set every view each time, not only the changed ones.
     */
    public abstract void setModel(T model, int position);

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onRecycled() {
    }
}
