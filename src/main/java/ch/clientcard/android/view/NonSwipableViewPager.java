/*
 * Keeps a ViewPager's pages but turns off its touch handling, so a page changes only when code
 * selects it.
 */
package ch.clientcard.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager that ignores swipes: pages change only through the tabs.
 */
public class NonSwipableViewPager extends ViewPager {

    public NonSwipableViewPager(Context context) {
        super(context);
    }

    public NonSwipableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Because the pager never takes a gesture away from its children, taps and scrolls inside
        // a page still reach them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pager does not consume touches that reach it, so a drag never moves it between
        // pages.
        return false;
    }
}
