// Stand-in for the GlideImageView library's view: an ImageView that loads its image from a URL.
package com.sunfusheng.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {
    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, int placeholderRes) {
        ImageLoader.with(this).load(url, placeholderRes);
    }

    public void loadCircle(String url, int placeholderRes) {
        ImageLoader.with(this).loadCircle(url, placeholderRes);
    }
}
