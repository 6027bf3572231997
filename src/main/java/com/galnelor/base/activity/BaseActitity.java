/*
 * Gives the app's activities one click handler, which turns a tap on image_back into a back press,
 * and a helper that closes the soft keyboard.
 */
package com.galnelor.base.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galnelor.R;

/**
 * Base of the app's screens. Layouts wire their clicks with android:onClick="onClick";
 * the title bar's back button (image_back) acts as the back key.
 */
public class BaseActitity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Subclasses that handle other views should call super.onClick so that image_back keeps
     * working.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            onBackPressed();
        }
    }

    /**
     * Needs the focused view's window token, so nothing is hidden when no view has focus.
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
