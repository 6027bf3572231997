// Stand-in for the viewpagerlib page binder: fills one inflated page view from its data item.
package binder;

import android.view.View;

public interface BannerBinder {
    void bind(View view, Object data);
}
