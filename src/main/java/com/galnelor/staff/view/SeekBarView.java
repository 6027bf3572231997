/*
 * Draws a progress bar along the bottom of the view and, above the end of the filled part, a label
 * box with a pointer triangle that shows the progress as a percentage. setProgress is the only way
 * to change state: it stores the value, sizes the label from how many digits the value has, and
 * requests a redraw. onDraw derives every position from the view size, the bar height and that
 * label width.
 */
package com.galnelor.staff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import display.DensityUtil;

public class SeekBarView extends View {
    /**
     * 画笔
     */
    private Paint backgroundPaint, progressPaint,textPaint,thumbPaint;
    /**
     * 进度条高度
     */
    private int barHeight;
    /**
     * 文字大小
     */
    private int textSize=18;

    /**
     * 百分比文字的宽度
     */
    private int labelWidth;

    /**
     * 文字边距
     */
    private int padding=2;

    /**
     * 当前的progress
     */
    private int progress;

    public SeekBarView(Context context) {
        super(context);
        initPaint();
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint()
    {
        backgroundPaint=new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#66000000"));
        progressPaint=new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#7ED321"));
        thumbPaint=new Paint();
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.parseColor("#7ED321"));
        // Sizes are converted from dp here, replacing the field initializer values.
        barHeight= DensityUtil.dp2px(8);
        padding=DensityUtil.dp2px(5);
        textSize=DensityUtil.dp2px(10);
        textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        RectF f;
        int width = getWidth();
        int height = getHeight();
        f = new RectF(0,height-barHeight,width,height);
        canvas.drawRect(f,backgroundPaint);
        // Integer math. For example, a width of 300 at progress 40 gives a 120 px fill.
        int barwidth = progress * width / 100;
        f = new RectF(0,height-barHeight,barwidth,height);
        canvas.drawRect(f,progressPaint);
        // For example, a padding of 10 and a labelWidth of 60 give an 80 px wide box, with z 26
        // and a triangle height s of 13.
        int backgroundWidth =  padding * 2 + labelWidth;
        int backgroundHeight = padding * 2 + textSize;
        int y = barHeight;
        int z = backgroundWidth / 3;
        int s = z / 2;
        Path path=new Path();
        // 标签靠左、靠右或居中显示，避免超出控件边界
        if (barwidth < z){
            path.moveTo(barwidth, height - y);
            path.lineTo(barwidth + z, height - y - s);
            path.lineTo(barwidth, height - y - s);
            path.close();
            canvas.drawPath(path, progressPaint);
            path.reset();
            RectF r = new RectF(barwidth, height - y - s - backgroundHeight, barwidth + backgroundWidth, height - y - s);
            canvas.drawRect(r, progressPaint);

            Path path1 = new Path();
            path1.moveTo(barwidth,height - y - s - backgroundHeight);
            path1.lineTo(barwidth + backgroundWidth,height - y - s - backgroundHeight);
            path1.close();
            // The text runs along the box's top edge. hOffset padding moves it right, and vOffset
            // textSize+padding lowers the baseline into the box.
            canvas.drawTextOnPath(String.valueOf(progress+"%"),path1,padding,textSize+padding,textPaint);
        }
        else if (width - barwidth < z){
            path.moveTo(barwidth, height - y);
            path.lineTo(barwidth, height - y - s);
            path.lineTo(barwidth - z, height - y - s);
            path.close();
            canvas.drawPath(path, progressPaint);
            path.reset();
            RectF r = new RectF(barwidth-backgroundWidth,  height - y - s - backgroundHeight, barwidth,height - y - s);
            canvas.drawRect(r, progressPaint);
            Path path1 = new Path();
            path1.moveTo(barwidth - backgroundWidth,height - y - s - backgroundHeight);
            path1.lineTo(barwidth,height - y - s - backgroundHeight);
            path1.close();
            canvas.drawTextOnPath(String.valueOf(progress+"%"),path1,padding,textSize+padding,textPaint);
        }
        else {
            // Otherwise the box and pointer are centered on the fill end.
            path.moveTo(barwidth, height - y);
            path.lineTo(z / 2 + barwidth,height - y - s);
            path.lineTo(barwidth - z / 2,height - y - s);
            path.close();
            canvas.drawPath(path, progressPaint);
            path.reset();
            RectF r = new RectF(barwidth - backgroundWidth / 2,  height - y - s - backgroundHeight, backgroundWidth / 2 + barwidth, height - y - s);
            canvas.drawRect(r, progressPaint);
            Path path1 = new Path();
            path1.moveTo(barwidth - backgroundWidth / 2,height - y - s - backgroundHeight);
            path1.lineTo(backgroundWidth / 2 + barwidth,height - y - s - backgroundHeight);
            path1.close();
            canvas.drawTextOnPath(String.valueOf(progress+"%"),path1,padding,textSize+padding,textPaint);
        }

    }

    public void setProgress(int progress)
    {
        this.progress=progress;
        // At 100 the label is 2.5×textSize wide, for 10 to 99 it is 2×, and otherwise 1×; with a
        // textSize of 30 that is 75, 60 or 30. labelWidth stays 0 until the first call.
        if (progress==100)
        {
            labelWidth=(int)(2.5F*textSize);
        }else if (progress>9)
        {
            labelWidth=2*textSize;
        }else {
            labelWidth=textSize;
        }
        invalidate();
    }
}
