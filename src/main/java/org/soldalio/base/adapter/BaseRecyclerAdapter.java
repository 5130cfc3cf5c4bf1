/*
 * Generic RecyclerView adapter that maps each model's type to a holder class and builds holders by
 * reflection. Callers register a holder class per type with registerType and hand over the list
 * with setModels. getItemViewType reports the model's type, onCreateViewHolder inflates that type
 * as a layout resource and instantiates the registered class, and onBindViewHolder passes the
 * model to the holder. Window attach and detach events are forwarded to holders, and when the
 * RecyclerView itself leaves the window, every pooled and every laid-out holder gets onRecycled.
 */
package org.soldalio.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseHolder> {
    protected List<BaseModel> mModels = new ArrayList<>();
    protected Map<Integer, Class<? extends BaseHolder>> registeredTypes = new HashMap<>();
    protected final Context mContext;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies into the adapter's own list, so later edits to the caller's list do not show up here;
     * nothing in this method notifies observers of the change.
     */
    public void setModels(List<BaseModel> models) {
        mModels.clear();
        mModels.addAll(models);
    }

    /**
     * A later registration for the same type replaces the earlier one.
     */
    public void registerType(int type, Class<? extends BaseHolder> classType) {
        registeredTypes.put(type, classType);
    }


    @Override
    public int getItemViewType(int position) {
        // The model's type doubles as a layout resource id, because onCreateViewHolder inflates it
        // directly.
        return mModels.get(position).getType();
    }


    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.setModel(mModels.get(position), position);
    }


    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        // Every type a model can return must be registered first, or holderClass is null here.
        Class<? extends BaseHolder> holderClass = registeredTypes.get(viewType);
        try
        {
            // Needs a (View, Context) constructor declared on the holder class itself, matching
            // the arguments passed below.
            Constructor<? extends BaseHolder> constructor = holderClass.
                    getDeclaredConstructor(View.class, Context.class);

            return constructor.newInstance(rootView, mContext);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            // Reflection failures are wrapped unchecked because onCreateViewHolder cannot declare
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        recyclerView.addOnAttachStateChangeListener(new RecyclerView.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                BaseRecyclerAdapter.this.onViewDetachedFromWindow(recyclerView);
            }
        });
    }

    /**
     * Drains the recycled pool type by type, then notifies holders still bound to positions.
     * getRecycledView removes the holder it returns, so each inner loop ends once that type's pool
     * is empty, and later models with the same type find it already empty.
     */
    private void onViewDetachedFromWindow(RecyclerView recyclerView) {
        for (BaseModel model : mModels) {
            // call onRecycled for all recycled views
            for (RecyclerView.ViewHolder holder = recyclerView.getRecycledViewPool().
                    getRecycledView(model.getType());
                 holder!=null;
                 holder = recyclerView.getRecycledViewPool().getRecycledView(model.getType())) {
                if (holder instanceof BaseHolder) {
                    ((BaseHolder)holder).onRecycled();
                }
            }
        }

        // Holders on screen are not in the pool, so they are looked up by adapter position; null
        // means no holder is laid out there.
        for (int i=0; i < mModels.size(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null && holder instanceof BaseHolder) {
                ((BaseHolder)holder).onRecycled();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

}
