/*
 * Switches which of a fixed set of fragments is visible in one container by showing one and hiding
 * the rest, rather than replacing them. The constructor adds every fragment hidden and then shows
 * the first. selectTab changes the visible one and records its index for getCurrentTab and
 * getCurrentFragment.
 */
package tablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<Fragment> fragments;
    private int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragments = fragments;
        initFragments();
    }

    private void initFragments() {
        for (Fragment fragment : fragments) {
            // Each fragment gets its own commit. Commits run asynchronously, so the adds are
            // queued ahead of the show and hide transactions from selectTab.
            fragmentManager.beginTransaction().add(containerId, fragment).hide(fragment).commit();
        }
        selectTab(0);
    }

    public void selectTab(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            if (i == index) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }
        currentIndex = index;
    }

    public int getCurrentTab() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
}
