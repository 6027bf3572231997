// Stand-in for the SmartRefreshLayout library: called when the user pulls the list up to load more.
package listener;

import refresh.RefreshEvent;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshEvent refreshLayout);
}
