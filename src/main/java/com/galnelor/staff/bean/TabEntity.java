/*
 * Supplies a tab's title and two icon ints through the TabEntity2 interface. There are no setters,
 * so the values are fixed at construction.
 */
package com.galnelor.staff.bean;

import tab.TabEntity2;

/**
 * One bottom tab: its title and the icons for the selected and unselected state.
 */
public class TabEntity implements TabEntity2 {
    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    /**
     * The selected icon comes before the unselected one, so swapping the arguments swaps what the
     * two icon getters return.
     */
    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
