// Stand-in for the SmartRefreshLayout library: called when the user pulls the list down to refresh.
package listener;

import refresh.RefreshEvent;

public interface OnRefreshListener {
    void onRefresh(RefreshEvent refreshLayout);
}
