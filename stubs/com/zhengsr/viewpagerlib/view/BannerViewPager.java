// Stand-in for the viewpagerlib BannerViewPager: one page per data item, inflated from a layout and filled by a binder.
package com.zhengsr.viewpagerlib.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import banner.BannerConfig;
import binder.BannerBinder;

public class BannerViewPager extends ViewPager {
    private BannerConfig config;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /**
     * This stub has no automatic scrolling or looping, so pages stop at the last item, while the
     * library's banner can cycle them on a timer when its config asks.
     */
    public void setPageListener(BannerConfig config, final int layoutRes, final BannerBinder binder) {
        this.config = config;
        final List<?> data = config.getData();
        if (config.getIndicator() != null) {
            config.getIndicator().setCount(data.size());
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
                binder.bind(view, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPosition(getCurrentItem());
    }

    private void showPosition(int position) {
        if (config == null) {
            return;
        }
        if (config.getIndicator() != null) {
            config.getIndicator().setCurrent(position);
        }
        if (config.getStartButton() != null) {
            boolean last = position == config.getData().size() - 1;
            config.getStartButton().setVisibility(last ? VISIBLE : GONE);
        }
    }
}
