/*
 * Draws a square 3 x 3 grid of dots and turns one touch stroke into an ordered string of dot
 * digits. onTouchEvent fills selected as the finger reaches dots, and onDraw paints the joining
 * lines, a line to the finger while drawing, and then the dots. On lift the listener gets the
 * digits. selected, touchX, touchY and drawing are the state shared by touch handling and drawing,
 * and clear() resets it.
 */
package com.galnelor.base.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots. The finger joins dots into a gesture; when it lifts, the listener gets the
 * dots in order as digits 0-8 (left to right, top to bottom), e.g. "0124".
 */
public class GestureLockView extends View {
    /**
     * All geometry and the digit codes come from SIZE. Any SIZE over 3 creates dot indices of 10
     * and up, which take two digits each and make the gesture string ambiguous.
     */
    private static final int SIZE = 3;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private float touchX;
    private float touchY;
    private boolean drawing;
    private OnGestureListener onGestureListener;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#00CF97"));
        // 6 dp converted to pixels with the screen density, so the line keeps the same look on
        // every screen.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.onGestureListener = listener;
    }

    /** Removes the drawn gesture. */
    public void clear() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the offered width and height so the grid stays square. An
        // unspecified height can come with size 0, so in that case the width is used alone.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    /**
     * Column is dot % 3 and row is dot / 3. For example, in a 300 px view each cell is 100, so dot
     * 5 is column 2, row 1, centred at (250, 150).
     */
    private float centerX(int dot) {
        return (dot % SIZE + 0.5f) * cellSize();
    }

    private float centerY(int dot) {
        return (dot / SIZE + 0.5f) * cellSize();
    }

    /** The dot under the point, or -1; a dot counts within a third of a cell from its centre. */
    private int dotAt(float x, float y) {
        // Example: in a 300 px view each cell is 100 and the radius is about 33.3. A touch at
        // (170, 160) is 20 and 10 away from dot 4's centre at (150, 150); 500 <= 1111, so the
        // touch hits dot 4.
        float radius = cellSize() / 3;
        for (int dot = 0; dot < SIZE * SIZE; dot++) {
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke starts from an empty list, dropping any gesture still drawn from
                // before.
                selected.clear();
                drawing = true;
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A stroke that touched no dot reports nothing. The drawn gesture stays on screen
                // after the callback until clear() or the next touch.
                if (!selected.isEmpty() && onGestureListener != null) {
                    StringBuilder gesture = new StringBuilder();
                    for (int dot : selected) {
                        gesture.append(dot);
                    }
                    onGestureListener.onGestureComplete(gesture.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clear();
                break;
        }
        invalidate();
        // Consuming the DOWN event is what lets the view receive the MOVE and UP events of the
        // same stroke.
        return true;
    }

    private void addDotAt(float x, float y) {
        int dot = dotAt(x, y);
        // Only dots that get a touch event inside their circle are added; the list keeps touch
        // order and never holds a dot twice.
        if (dot >= 0 && !selected.contains(dot)) {
            selected.add(dot);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A dot is drawn an eighth of a cell in radius, smaller than the third-of-a-cell hit
        // radius, so a touch counts a little outside the drawn dot.
        float radius = cellSize() / 8;
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int dot = 0; dot < SIZE * SIZE; dot++) {
            dotPaint.setColor(selected.contains(dot) ? Color.parseColor("#00CF97") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(centerX(dot), centerY(dot), radius, dotPaint);
        }
    }

    public interface OnGestureListener {
        void onGestureComplete(String gesture);
    }
}
