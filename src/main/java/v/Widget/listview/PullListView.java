/*
 * Wraps a ListView and an empty hint in a frame and runs a refresh and a load-more flow around
 * them. dispatchTouchEvent tracks a pull before the list sees the touch and grows the header with
 * the drag. startRefresh and startLoadMore set the refreshing or loadingMore flag and post the
 * listener's onRefresh or onLoadMore. The caller ends them with stopRefresh, setLoadState or
 * stopLoadMore. updateEmpty shows the hint only while the adapter is empty and no refresh runs,
 * and uses the failure text after a failed refresh.
 */
package v.Widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jlt.common.R;

/**
 * A ListView with a pull-down refresh header, a "加载更多" footer and an empty hint. The header and
 * the footer are the list's own header and footer views, so data rows start at position 1.
 */
public class PullListView extends FrameLayout {

    /** States of {@link #setLoadState(int, String)}. */
    static final int STATE_LOADED = 0, STATE_LOADING = 1, STATE_EMPTY = 2;

    ListView listView;
    TextView header, footer, empty;
    ListAdapter adapter;
    RefreshListView.LoadListener listener;
    String emptyHint;
    /**
     * headerHidden and footerHidden are remembered so that later calls, such as setPullLoadEnable
     * or a pull, do not bring back a bar the caller hid.
     */
    boolean refreshEnabled = true, loadEnabled, refreshing, loadingMore, failed, headerHidden, footerHidden;
    /**
     * The y where the pull began, or -1 while the touch started with the list scrolled away from
     * its top and has not yet reached it.
     */
    float downY = -1;
    final int threshold;

    /**
     * Runs updateEmpty whenever the adapter reports a data change.
     */
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmpty();
        }
    };

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = dp(60);
        emptyHint = context.getString(R.string.widget_empty);
        listView = new ListView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                // The list reports every scroll and layout here; the footer in sight means the end.
                if (getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }
        };
        header = bar(context);
        FrameLayout headerBox = new FrameLayout(context);
        headerBox.addView(header);
        // false marks the wrapper as not selectable, so tapping the header gives no item click.
        listView.addHeaderView(headerBox, null, false);
        footer = bar(context);
        footer.setText(R.string.widget_load_more);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        FrameLayout footerBox = new FrameLayout(context);
        footerBox.addView(footer);
        listView.addFooterView(footerBox, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        empty = new TextView(context);
        // the screens find the empty hint by this id to act on a tap on it
        empty.setId(R.id.empty_layout_1);
        empty.setTextColor(getResources().getColor(R.color.widget_text));
        empty.setTextSize(15);
        empty.setVisibility(GONE);
        addView(empty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    TextView bar(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.widget_text));
        view.setTextSize(14);
        view.setPadding(0, dp(12), 0, dp(12));
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setVisibility(GONE);
        return view;
    }

    int dp(int value) {
        // Rounds to the nearest pixel: 60 dp at density 1.33 is 79.8, plus 0.5 gives 80, where
        // plain truncation would give 79.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if (adapter != null) {
            // Registering keeps the empty hint in step with later data changes, not only this one.
            adapter.registerDataSetObserver(observer);
        }
        updateEmpty();
    }

    public void setIListViewListener(RefreshListView.LoadListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // startLoadMore checks loadEnabled rather than the footer's visibility, so after
        // hideFooter, reaching the end of the list still loads more.
        footer.setVisibility(enable && !footerHidden ? VISIBLE : GONE);
    }

    public void hideHeader() {
        headerHidden = true;
        header.setVisibility(GONE);
    }

    public void hideFooter() {
        footerHidden = true;
        footer.setVisibility(GONE);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * {@link #STATE_LOADING} starts a refresh as a pull would; {@link #STATE_LOADED} ends it;
     * {@link #STATE_EMPTY} shows the empty hint. A hint other than null replaces the empty hint.
     */
    public void setLoadState(int state, String hint) {
        if (hint != null) {
            emptyHint = hint;
        }
        if (state == STATE_LOADING) {
            startRefresh();
        } else {
            // STATE_LOADED and STATE_EMPTY both first end the refresh as a success. STATE_EMPTY
            // then shows the hint even when the adapter holds rows.
            stopRefresh(true, null);
            if (state == STATE_EMPTY) {
                empty.setText(emptyHint);
                empty.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Ends a refresh; a failed one shows a failure hint while the list is empty.
     */
    public void stopRefresh(boolean success, Throwable error) {
        refreshing = false;
        // failed stays set until the next startRefresh, so updateEmpty keeps showing the failure
        // text on later data changes.
        failed = !success;
        header.setVisibility(GONE);
        updateEmpty();
    }

    public void stopLoadMore() {
        loadingMore = false;
        footer.setText(R.string.widget_load_more);
    }

    void startRefresh() {
        refreshing = true;
        failed = false;
        empty.setVisibility(GONE);
        if (!headerHidden) {
            setHeader(ViewGroup.LayoutParams.WRAP_CONTENT, R.string.widget_refreshing);
        }
        // The listener runs on a later pass of the message queue, once the flags and header are in
        // place. A listener that calls stopRefresh at once therefore still finds the refresh state
        // to clear.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    void startLoadMore() {
        // Blocks a second request while one runs, and any load-more during a refresh. Scroll
        // changes call this again and again while the end is in sight.
        if (!loadEnabled || loadingMore || refreshing || listener == null) {
            return;
        }
        loadingMore = true;
        footer.setText(R.string.widget_loading);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMore();
            }
        });
    }

    void setHeader(int height, int text) {
        // The height is WRAP_CONTENT during a refresh and the pulled distance in pixels during a
        // drag.
        header.getLayoutParams().height = height;
        header.setText(text);
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }

    void updateEmpty() {
        // Without an adapter there is never a hint, and a running refresh hides it until the
        // refresh ends.
        boolean show = adapter != null && adapter.isEmpty() && !refreshing;
        empty.setText(failed ? getContext().getString(R.string.widget_load_failed) : emptyHint);
        empty.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Watches the touches on their way to the list: a drag down from the list top pulls the header
     * out, and letting go far enough starts a refresh.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A pull is tracked only while a refresh could start. The event is always passed on to the
        // list afterwards.
        if (refreshEnabled && !refreshing && !headerHidden && listener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch that starts with the list scrolled away from its top leaves downY
                    // unset, so dragging down first scrolls the list back.
                    downY = listView.canScrollVertically(-1) ? -1 : ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The pull is measured from the point where the list reaches its top during
                    // the drag.
                    if (downY < 0 && !listView.canScrollVertically(-1)) {
                        downY = ev.getY();
                    }
                    // The header grows at half the finger's distance. A 150-pixel drag gives 75,
                    // which passes a 60-pixel threshold (60 dp at density 1), so the text asks the
                    // user to release.
                    int pulled = downY < 0 ? 0 : (int) (ev.getY() - downY) / 2;
                    if (pulled > 0) {
                        setHeader(pulled, pulled >= threshold ? R.string.widget_release : R.string.widget_pull_down);
                    } else {
                        header.setVisibility(GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an actual release past the threshold refreshes; a cancel or a shorter
                    // pull just hides the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0
                            && (ev.getY() - downY) / 2 >= threshold) {
                        startRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                    // Clears the start point so the next gesture measures afresh.
                    downY = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
