// Stand-in for the viewpagerlib ZoomIndicator: a row of dots, the current page's dot drawn larger.
package com.zhengsr.viewpagerlib.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ZoomIndicator extends LinearLayout {
    private static final float SELECTED_SCALE = 1.5f;

    public ZoomIndicator(Context context) {
        this(context, null);
    }

    /**
     * This stub ignores styling attributes in attrs and always draws plain white dots, while the
     * library's ZoomIndicator takes its dot drawables and zoom from them.
     */
    public ZoomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows one dot per page. */
    public void setCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size, 0, size, 0);
            addView(view, params);
        }
    }

    public void setCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            float scale = i == position ? SELECTED_SCALE : 1f;
            dot.setScaleX(scale);
            dot.setScaleY(scale);
            dot.setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
