// Stand-in for the SuperTextView library's SuperButton: a button drawn as a rounded shape with a fill
// colour (another one while pressed) and a stroke colour, dimmed while disabled.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class SuperButton extends Button {
    private Integer solidColor;
    private Integer strokeColor;
    private Integer pressedColor;

    public SuperButton(Context context) {
        this(context, null);
    }

    /**
     * Here the only shape setting taken from the layout is a plain colour background, which
     * becomes the fill. The library reads its fill, pressed and stroke colours, corner radius and
     * stroke width from its own layout attributes; this stub fixes the corners at 4 dp.
     */
    public SuperButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain colour background from the layout becomes the shape's fill.
        if (getBackground() instanceof ColorDrawable) {
            solidColor = ((ColorDrawable) getBackground()).getColor();
            applyShape();
        }
    }

    public SuperButton setShapeSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public SuperButton setShapeStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public SuperButton setShapePressedColor(int color) {
        pressedColor = color;
        return this;
    }

    /** Redraws the background from the shape colours and the enabled state. */
    public void applyShape() {
        Drawable background;
        if (pressedColor != null) {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor));
            states.addState(new int[0], shape(solidColor != null ? solidColor : 0));
            background = states;
        } else if (solidColor != null || strokeColor != null) {
            background = shape(solidColor != null ? solidColor : 0);
        } else if (getBackground() != null) {
            background = getBackground().mutate();
        } else {
            return;
        }
        background.setAlpha(isEnabled() ? 255 : 128);
        setBackground(background);
    }

    private GradientDrawable shape(int fillColor) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(4 * density);
        shape.setColor(fillColor);
        if (strokeColor != null) {
            shape.setStroke(Math.max(1, (int) density), strokeColor);
        }
        return shape;
    }
}
