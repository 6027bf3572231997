// Stand-in for the FloatingGroupExpandableListView library: a plain ExpandableListView with the floating-group switch.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {
    private boolean floatingGroupEnabled = true;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Only remembered: this stand-in draws no floating group header. */
    public void setFloatingGroupEnabled(boolean enabled) {
        floatingGroupEnabled = enabled;
    }
}
