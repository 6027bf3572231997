/*
 * Passes a context and an animation resource id straight to the platform AnimationUtils and
 * returns the loaded Animation.
 */
package app.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationUtil {

    public static Animation loadAnimation(Context context, int animRes) {
        return AnimationUtils.loadAnimation(context, animRes);
    }
}
