/*
 * Lets touch paging on the vertical pager be switched off: while the flag is false, both touch
 * handlers return false without calling the superclass, so gestures are neither intercepted nor
 * consumed.
 */
package ru.fenromex.Visitors.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalViewPagerWithBlock extends VerticalViewPager {


    /**
     * Read on every touch event, so a change made directly or through setPagingEnabled takes
     * effect from the next event.
     */
    public boolean pagingEnabled = true;


    public VerticalViewPagerWithBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (pagingEnabled == true) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled == true) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }


}
