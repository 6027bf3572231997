/*
 * ViewPager whose touch paging can be switched off through setScanScroll; it starts enabled.
 */
package com.galnelor.base.framework;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StillViewPager extends ViewPager {

    private boolean scanScroll = true;

    public StillViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        scanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(scanScroll){
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false here and in onTouchEvent means the pager neither takes a drag from
            // its children nor handles one itself.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(scanScroll){
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

}
