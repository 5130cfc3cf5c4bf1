package ch.clientcard.android.base.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over the caller's list: the caller changes that list and calls notifyDataSetChanged.
 * A row's view type is its model's type, a layout id.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseHolder> {

    protected final List<BaseModel> mModels;

    public BaseRecyclerAdapter(List<BaseModel> models) {
        mModels = models;
    }

    @Override
    public int getItemViewType(int position) {
        return mModels.get(position).getType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Raw holder type: a model that does not match the holder's M is stored without error and
        // fails only where the subclass reads mModel.
        holder.setModel(mModels.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }
}
