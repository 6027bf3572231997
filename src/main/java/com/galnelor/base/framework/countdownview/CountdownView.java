/*
 * start() runs a CountDownTimer that writes the rounded-up seconds into the TextView on every tick
 * and at the end, then calls the listener. Only one timer runs at a time, and detaching the view
 * cancels it.
 */
package com.galnelor.base.framework.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the seconds left, e.g. "59s", and tells its listener when the time is up.
 */
public class CountdownView extends TextView {
    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Counts down from millis, ticking once a second. */
    public void start(long millis) {
        if (timer != null) {
            // Cancels any running countdown so two timers never write to the same text.
            timer.cancel();
        }
        showSeconds(millis);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showSeconds(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onCountdownEnd(CountdownView.this);
                }
            }
        };
        timer.start();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    private void showSeconds(long millis) {
        // Rounds up: 59,001 ms gives (59001 + 999) / 1000 = 60, 59,000 ms gives 59, and 0 gives
        // 0s, so the last second shows as 1s until the end.
        setText((millis + 999) / 1000 + "s");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled timer does not call onFinish, so the listener is not told when the view goes
        // away.
        if (timer != null) {
            timer.cancel();
        }
    }

    public interface OnCountdownEndListener {
        void onCountdownEnd(CountdownView view);
    }
}
