/*
 * Checks each drawn gesture against the one CreateGestureActivity stored and, on a match, opens a
 * screen chosen from the saved user info. The PreferenceStore is created once in onCreate and read
 * on every attempt. UserStorage is read once to show the name and again on success, so a change
 * made in between is picked up.
 */
package com.elberix.company.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.user.UserStorage;

import com.elberix.company.bean.UserInfo;
import com.galnelor.R;
import com.galnelor.base.activity.BaseActitity;
import com.galnelor.base.framework.GestureLockView;
import com.galnelor.staff.activity.LoginActivity;

import storage.PreferenceStore;

/**
 * 手势登录: opened by the launch screens when the gesture lock is on. The stored gesture opens the
 * main screen of the user's side.
 */
public class GestureLoginActivity extends BaseActitity implements GestureLockView.OnGestureListener {
    private TextView tipsView;
    private GestureLockView gestureView;
    private PreferenceStore store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        store = new PreferenceStore(this);
        tipsView = findViewById(R.id.tv_tips);
        gestureView = findViewById(R.id.gestureView);
        gestureView.setOnGestureListener(this);
        UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
        if (userInfo != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(userInfo.getUsername());
        }
    }

    @Override
    public void onGestureComplete(String gesture) {
        gestureView.clear();
        // With no stored gesture the default is null, and equals(null) is false, so nothing
        // matches. A wrong drawing only changes the hint and leaves this screen open.
        if (gesture.equals(store.getString(CreateGestureActivity.GESTURE_CODE, null))) {
            UserInfo userInfo = UserStorage.getInstance(this).getUserInfo();
            // With no saved user the target is LoginActivity. User type 2 opens this package's
            // MainActivity, and any other type opens the staff MainActivity.
            Intent intent;
            if (userInfo == null) {
                intent = new Intent(this, LoginActivity.class);
            } else if (userInfo.getUser_type() == 2) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, com.galnelor.staff.activity.MainActivity.class);
            }
            startActivity(intent);
            // Finishing removes the lock screen, so pressing back from the opened screen does not
            // return to it.
            finish();
        } else {
            tipsView.setText("手势密码错误，请重新绘制");
        }
    }
}
