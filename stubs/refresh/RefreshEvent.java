// Stand-in for the SmartRefreshLayout library: the refresh layout as handed to its listeners.
package refresh;

public interface RefreshEvent {
    void finishLoadMore(int delayed);
}
