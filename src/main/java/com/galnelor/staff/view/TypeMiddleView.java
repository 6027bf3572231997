/*
 * Fills the view white, then paints the triangle formed by the top-left, top-right and bottom-left
 * corners. The result is split diagonally from bottom-left to top-right, with the lower-right half
 * left white.
 */
package com.galnelor.staff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TypeMiddleView extends View {
    private Paint paint;

    public TypeMiddleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public TypeMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TypeMiddleView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint()
    {
        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00CF97"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        Path path=new Path();
        // For a 200×100 view, the path runs through (0,100), (200,0) and (0,0).
        path.moveTo(0,getHeight());
        path.lineTo(getWidth(),0);
        path.lineTo(0,0);
        path.close();
        canvas.drawPath(path,paint);
        path.reset();
    }
}
