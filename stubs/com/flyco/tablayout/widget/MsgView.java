// Stand-in for the FlycoTabLayout library's MsgView: a round badge text with a settable outline width.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    private GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // Fixed colour and corner radius: the mv_ XML attributes that the library's MsgView reads
        // are ignored here.
        background.setColor(Color.parseColor("#f43530"));
        background.setCornerRadius(100 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setStrokeWidth(int width) {
        background.setStroke(width, Color.WHITE);
    }
}
