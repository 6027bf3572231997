/*
 * Sizes and labels a MsgView badge. Its layout params must be RelativeLayout.LayoutParams, since
 * both methods cast them.
 */
package tablayout;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {
    /** 设置角标 */
    public static void setBadgeCount(MsgView msg, int count) {
        if (null != msg) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msg.getLayoutParams();
            DisplayMetrics sMetrics = msg.getResources().getDisplayMetrics();
            msg.setVisibility(View.VISIBLE);
            // A count of zero or less turns the badge into a 5dp dot with no text or stroke, and
            // the badge is still made visible.
            if (count <= 0) {
                msg.setStrokeWidth(0);
                msg.setText("");
                params.width = (int) (5 * sMetrics.density);
                params.height = (int) (5 * sMetrics.density);
                msg.setLayoutParams(params);
            } else {
                // Positive counts get an 18dp height. Counts 1 to 9 get a square 18dp badge, so at
                // density 2.0 a count of 5 is 36 by 36 px. Counts 10 to 99 wrap the text with 6dp
                // side padding, and 100 or more show 99+ the same way.
                params.height = (int) (18 * sMetrics.density);
                if (count > 0 && count < 10) {
                    params.width = (int) (18 * sMetrics.density);
                    msg.setText(count + "");
                } else if (count > 9 && count < 100) {
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    msg.setPadding((int) (6 * sMetrics.density), 0, (int) (6 * sMetrics.density), 0);
                    msg.setText(count + "");
                } else {
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    msg.setPadding((int) (6 * sMetrics.density), 0, (int) (6 * sMetrics.density), 0);
                    msg.setText("99+");
                }
                msg.setLayoutParams(params);
            }
        }
    }

    public static void setBadgeSize(MsgView msg, int size) {
        if (null != msg) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msg.getLayoutParams();
            // size is in pixels and is applied unchanged to both width and height.
            params.width = size;
            params.height = size;
            msg.setLayoutParams(params);
        }
    }
}
