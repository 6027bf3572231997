/*
 * Changes only how the grid is measured; everything else is plain GridView behaviour.
 */
package com.galnelor.base.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView that is as tall as all its rows, for use inside a scrolling parent. */
public class StillGridView extends GridView {

    public StillGridView(Context context) {
        super(context);
    }

    public StillGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StillGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. AT_MOST with that size lets the grid measure every row and report
        // their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
