package ch.clientcard.android.base.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds space above and below the rows whose models ask for a divider; draws nothing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;

    /**
     * The list is vertical: the orientation is not used.
     */
    public DividerItemDecoration(int orientation, int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Runs at layout time; flags changed later apply on the next layout.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof BaseDivisibleHolder) {
            BaseDivisibleHolder divisibleHolder = (BaseDivisibleHolder) holder;
            // Offsets are pixels: height 8 with only a top divider gives (0, 8, 0, 0).
            outRect.set(0, divisibleHolder.hasTopDivider() ? mDividerHeight : 0,
                    0, divisibleHolder.hasBottomDivider() ? mDividerHeight : 0);
        } else {
            // Holders of other types get zero offsets.
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
