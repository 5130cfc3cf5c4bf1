/*
 * Item decoration that both reserves space for and paints solid-colored divider bars above and
 * below rows whose BaseDivisibleHolder has the matching flag. getItemOffsets moves the row's
 * content away by the divider height, and onDraw then fills that gap with a rectangle spanning the
 * parent's width inside its left and right padding. Both methods use the same height, so each bar
 * lands exactly in its reserved gap. The orientation constants are declared, but no method here
 * reads them.
 */
package org.soldalio.base.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDrawableDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    private int mDividerHeight;
    /**
     * One Paint is built in the constructor and reused for every bar.
     */
    private Paint mPaint;

    public DividerItemDrawableDecoration(int dividerHeight, int color) {
        mDividerHeight = dividerHeight;
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int left = parent.getPaddingLeft();
        // Right edge equals parent width minus right padding.
        int parentRight = parent.getWidth() - parent.getPaddingRight();

        // Only children that are currently attached get bars. Example: a child with top 100 and
        // height 4 gets a top bar from 96 to 100.
        for (int i=0; i<parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasTopDivider(child, parent)) {
                int dividerTop = child.getTop() - mDividerHeight;
                int dividerBottom = child.getTop();
                c.drawRect(new RectF(left, dividerTop, parentRight, dividerBottom), mPaint);
            }

            if (hasBottomDivider(child, parent)) {
                // A bottom bar starts at the child's bottom edge; bottom 200 with height 4 spans
                // 200 to 204.
                int dividerTop = child.getBottom();
                int dividerBottom = child.getBottom() + mDividerHeight;
                c.drawRect(new RectF(left, dividerTop, parentRight, dividerBottom), mPaint);
            }
        }

    }

    /**
     * A view whose holder is not a BaseDivisibleHolder never gets a divider.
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

        // With no flag set, the base implementation clears the rect, so no space is reserved.
        if (top == 0 && bottom == 0) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            outRect.set(0, top, 0, bottom);
        }
    }
}
