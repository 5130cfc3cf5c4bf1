/*
 * Item decoration that only reserves space above and below a row, sized by one fixed height, when
 * the row's BaseDivisibleHolder has the matching flag; it draws nothing. The orientation argument
 * is validated but not stored, so both constants give the same layout.
 */
package org.soldalio.base.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private int mDividerHeight;

    public DividerItemDecoration(int orientation, int dividerHeight) {
        setOrientation(orientation);
        mDividerHeight = dividerHeight;
    }

    /**
     * Rejects anything other than the two constants; the value is not kept.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
    }

    /**
     * Holders of any other type report false, so their rows get no space.
     */
    public boolean hasTopDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        return holder instanceof BaseDivisibleHolder &&
                ((BaseDivisibleHolder) holder).hasTopDivider();
    }

    public boolean hasBottomDivider(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

        return holder instanceof BaseDivisibleHolder &&
                ((BaseDivisibleHolder) holder).hasBottomDivider();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int top = 0;
        if (hasTopDivider(view, parent)) {
            top = mDividerHeight;
        }

        int bottom = 0;
        if (hasBottomDivider(view, parent)) {
            bottom = mDividerHeight;
        }

        // Example: height 4 with only the bottom flag set gives top 0 and bottom 4. With neither
        // flag, the base implementation clears the rect.
        if (top == 0 && bottom == 0) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            outRect.set(0, top, 0, bottom);
        }
    }
}
