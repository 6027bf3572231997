/*
 * Converts dp to pixels rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package display;

import android.content.res.Resources;

/** dp to pixels with the screen's own density, so no Context is needed. */
public class DensityUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
