// Stand-in for the viewpagerlib GlideViewPager (guide pages): the same paged view as BannerViewPager.
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.util.AttributeSet;

public class GlideViewPager extends BannerViewPager {
    public GlideViewPager(Context context) {
        super(context);
    }

    public GlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
