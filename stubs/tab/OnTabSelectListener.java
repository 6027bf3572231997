// Stand-in for the tab layout library's listener: told when a tab is selected or selected again.
package tab;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
