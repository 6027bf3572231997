/*
 * Runs a two-step drawing check. Each finished gesture from GestureLockView arrives in
 * onGestureComplete, and firstGesture holds the first accepted drawing until a second drawing
 * confirms or rejects it. A match writes the gesture and the lock flag to PreferenceStore and
 * closes the screen; a mismatch goes back to the first step.
 */
package com.elberix.company.activity;

import android.os.Bundle;
import android.widget.TextView;

import app.util.ToastUtil;

import com.elberix.company.constant.Constant;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.GestureLockView;

import storage.PreferenceStore;

/**
 * 设置手势密码: the gesture is drawn twice; when both agree it is stored and the gesture lock is
 * turned on, so the launch screens open GestureLoginActivity from then on.
 */
public class CreateGestureActivity extends BaseActitity implements GestureLockView.OnGestureListener {
    /** Preference key of the stored gesture (digits 0-8 in drawing order). */
    public static final String GESTURE_CODE = "GestureCode";
    /**
     * The gesture string has one digit per dot, so a three-dot pattern is refused and the user
     * stays on the first step.
     */
    private static final int MIN_DOTS = 4;

    private TextView tipsView;
    private GestureLockView gestureView;
    /**
     * Null means the screen is waiting for the first drawing; it is set only after that drawing
     * passes the length check.
     */
    private String firstGesture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);
        tipsView = findViewById(R.id.tv_tips);
        gestureView = findViewById(R.id.gestureView);
        gestureView.setOnGestureListener(this);
    }

    @Override
    public void onGestureComplete(String gesture) {
        // The grid is cleared before any branch, so every next drawing starts on an empty grid.
        gestureView.clear();
        if (firstGesture == null) {
            if (gesture.length() < MIN_DOTS) {
                tipsView.setText("至少连接" + MIN_DOTS + "个点，请重新绘制");
            } else {
                firstGesture = gesture;
                tipsView.setText("请再次绘制手势密码");
            }
        } else if (firstGesture.equals(gesture)) {
            // Both values go into the store that GestureLoginActivity reads, under the key that
            // screen compares against.
            PreferenceStore store = new PreferenceStore(this);
            store.putString(GESTURE_CODE, gesture);
            store.putBoolean(Constant.GESTURE_PASSWORD, true);
            ToastUtil.showMessage(this, "手势密码设置成功");
            finish();
        } else {
            // Dropping firstGesture makes the user draw a new first pattern, not just repeat the
            // second one.
            firstGesture = null;
            tipsView.setText("与上次绘制不一致，请重新绘制");
        }
    }
}
