// Stand-in for the Sofia status-bar library's utilities: sets a window's status bar colour.
package com.yanzhenjie.sofia;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
