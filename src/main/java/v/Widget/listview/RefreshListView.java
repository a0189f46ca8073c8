package v.Widget.listview;

/**
 * Holds the callback interface of {@link PullListView}.
 */
public final class RefreshListView {

    private RefreshListView() {
    }

    /**
     * Called by a PullListView when the list is pulled down (or a load is started) and when its
     * end is reached or "加载更多" is tapped while load-more is enabled.
     */
    public interface LoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
