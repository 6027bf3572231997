// Stand-in for the pickerview library: called when a picker closes, whether confirmed or cancelled.
package listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
