/*
 * Paints a white background and then a filled pie wedge of a very large oval. The oval's bottom
 * touches the view's bottom edge at the horizontal center, giving a band whose lower edge curves.
 */
package com.galnelor.staff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LoginTopView extends View {
    private Paint paint;
    public LoginTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public LoginTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LoginTopView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#00CF97"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // For example, a 100×50 view gives an oval bounded by (-350,-750) and (450,50), centered
        // at x 50. Its 80° to 100° wedge hangs straight down from the center.
        float width=getWidth()*4;
        float left=-(width-getWidth()/2);
        float right=width+getWidth()/2;
        float top=-(width*2-getHeight());
        float bottom=getHeight();
        RectF f=new RectF(left,top,right,bottom);
        canvas.drawArc(f,80,20,true,paint);
    }
}
