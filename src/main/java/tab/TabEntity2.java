/*
 * Describes a tab by its title plus its selected and unselected drawable icons.
 */
package tab;

import android.support.annotation.DrawableRes;

public interface TabEntity2 {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
