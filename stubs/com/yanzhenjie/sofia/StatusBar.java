// Stand-in for the Sofia status-bar library: sets the window's status bar colour; layout and icon switches do nothing.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBar {
    private final Activity activity;

    private StatusBar(Activity activity) {
        this.activity = activity;
    }

    public static StatusBar with(Activity activity) {
        return new StatusBar(activity);
    }

    public StatusBar statusBarBackground(int color) {
        StatusBarUtils.setStatusBarColor(activity, color);
        return this;
    }

    /** Keeps the current status bar colour and gives it the alpha 0 to 255. */
    public StatusBar statusBarBackgroundAlpha(int alpha) {
        int color = activity.getWindow().getStatusBarColor();
        StatusBarUtils.setStatusBarColor(activity, Color.argb(alpha, Color.red(color), Color.green(color),
                Color.blue(color)));
        return this;
    }

    public StatusBar navigationBarBackground(int color) {
        activity.getWindow().setNavigationBarColor(color);
        return this;
    }

    /** Dark status bar icons; cosmetic, does nothing here. */
    public StatusBar statusBarDarkFont() {
        return this;
    }

    /** Content drawn below the status bar; cosmetic, does nothing here. */
    public StatusBar fitsStatusBar() {
        return this;
    }

    /** Content drawn under the status bar; cosmetic, does nothing here. */
    public StatusBar invasionStatusBar() {
        return this;
    }

    /** Pads the view clear of the status bar; cosmetic, does nothing here. */
    public StatusBar fitsSystemWindowView(View view) {
        return this;
    }
}
