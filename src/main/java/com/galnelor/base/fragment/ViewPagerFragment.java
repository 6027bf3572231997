/*
 * Works out, from four hooks, whether the fragment is really on screen and calls
 * onVisibilityChanged only when that answer changes. Each hook calls updateVisibility, which
 * counts the fragment as visible only when it is resumed, has its view, has a true page hint and
 * is not hidden.
 */
package com.galnelor.base.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that is told when it comes into and goes out of sight: as the current page of a
 * ViewPager (user-visible hint), when shown or hidden, and when its screen resumes or pauses.
 */
public abstract class ViewPagerFragment extends Fragment {
    private boolean visible;
    private boolean shownBefore;

    /**
     * @param visible whether the fragment is now in sight
     * @param first   true the first time it comes into sight
     */
    public abstract void onVisibilityChanged(boolean visible, boolean first);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    /**
     * Example: a page created off screen resumes with hint false, so nothing fires. Swiping to it
     * gives (true, true), swiping away gives (false, false), and coming back gives (true, false).
     * shownBefore never resets.
     */
    private void updateVisibility() {
        boolean nowVisible = isResumed() && getView() != null && getUserVisibleHint() && !isHidden();
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        boolean first = nowVisible && !shownBefore;
        if (nowVisible) {
            shownBefore = true;
        }
        onVisibilityChanged(nowVisible, first);
    }
}
