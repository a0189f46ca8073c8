/*
 * After inflation, the header and footer TextViews are added around the declared child, so the
 * content sits at index 1. onInterceptTouchEvent only watches for a drag past the slop at the
 * content's edge. Once startPull sets pulling, the gesture comes to onTouchEvent, which sizes the
 * bar to half the finger travel and refreshes on a release past the threshold. No new pull starts
 * until a finish method resets refreshing.
 */
package org.cj.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jlt.common.R;

/**
 * Wraps one scrolling child (declared inside it in the layout). Pulling the child down at its
 * top shows a header and, let go far enough, calls the header listener; pulling it up at its
 * bottom does the same with a footer and the footer listener. The finish methods end the state.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshLayout view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshLayout view);
    }

    static final int IDLE = 0, HEADER = 1, FOOTER = 2;

    TextView header, footer;
    OnHeaderRefreshListener headerListener;
    OnFooterRefreshListener footerListener;
    boolean pullToRefresh = true, pullLoadMore = true;
    /** What is pulled now, and what is refreshing (IDLE, HEADER or FOOTER). */
    int pulling, refreshing;
    float downY;
    final int threshold, touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels is the halved finger travel that triggers a refresh. With density 2 it
        // is 120 px, so the finger must move 240 px.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
    }

    TextView bar(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.widget_text));
        view.setTextSize(14);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes the room the header and the footer leave.
        LayoutParams params = (LayoutParams) getChildAt(0).getLayoutParams();
        params.height = 0;
        params.weight = 1;
        // The header goes before the content and the footer after it, which is why content() reads
        // child 1.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        footerListener = listener;
    }

    public void setPullToRefresh(boolean enable) {
        pullToRefresh = enable;
    }

    public void setPullLoadMore(boolean enable) {
        pullLoadMore = enable;
    }

    public void finishHeaderRefresh() {
        finish(HEADER);
    }

    public void finishFooterRefresh() {
        finish(FOOTER);
    }

    /** Ends a header or a footer refresh, whichever runs. */
    public void finishRefresh() {
        finish(HEADER);
        finish(FOOTER);
    }

    void finish(int which) {
        // A finish for the kind that isn't refreshing leaves refreshing unchanged.
        if (refreshing == which) {
            refreshing = IDLE;
        }
        // A bar still under the finger stays visible; it is hidden when that pull ends.
        if (pulling != which) {
            (which == HEADER ? header : footer).setVisibility(GONE);
        }
    }

    View content() {
        return getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture forgets any earlier pull; downY becomes the base of the drag
            // distance.
            downY = ev.getY();
            pulling = IDLE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
        }
        // Returning true takes the gesture away from the content; until then the content scrolls
        // as usual.
        return pulling != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = IDLE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling == IDLE) {
                    startPull(dy);
                } else {
                    // Uses half the finger travel, clamped at 0 when the finger returns past the
                    // start. With a threshold of 120 px, a 200 px drag shows 100 px and the pull
                    // text, while a 240 px drag shows the release text.
                    int pulled = (int) Math.max(0, (pulling == HEADER ? dy : -dy) / 2);
                    show(pulling, pulled, pulled >= threshold ? R.string.widget_release
                            : pulling == HEADER ? R.string.widget_pull_down : R.string.widget_pull_up);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int which = pulling;
                // Cleared before finish(), so a pull that falls short hides its bar.
                pulling = IDLE;
                float distance = (which == HEADER ? 1 : -1) * (ev.getY() - downY) / 2;
                // A cancel never refreshes, even past the threshold.
                if (which != IDLE && ev.getActionMasked() == MotionEvent.ACTION_UP && distance >= threshold) {
                    refreshing = which;
                    // While refreshing, the bar returns to its natural height, padded above and
                    // below by a quarter of the threshold.
                    show(which, LayoutParams.WRAP_CONTENT, which == HEADER ? R.string.widget_refreshing : R.string.widget_loading);
                    if (which == HEADER) {
                        // startPull only begins a pull when the matching listener is set.
                        headerListener.onHeaderRefresh(this);
                    } else {
                        footerListener.onFooterRefresh(this);
                    }
                } else if (which != IDLE) {
                    finish(which);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Starts pulling the header (dy down) or the footer (dy up) where the content allows it. */
    void startPull(float dy) {
        // No new pull starts while one refreshes or is under way, nor before the drag passes the
        // touch slop.
        if (refreshing != IDLE || pulling != IDLE || Math.abs(dy) < touchSlop) {
            return;
        }
        // canScrollVertically(-1) is false at the content's top, and canScrollVertically(1) is
        // false at its bottom.
        if (dy > 0 && pullToRefresh && headerListener != null && !content().canScrollVertically(-1)) {
            pulling = HEADER;
        } else if (dy < 0 && pullLoadMore && footerListener != null && !content().canScrollVertically(1)) {
            pulling = FOOTER;
        }
        if (pulling != IDLE) {
            // Moving the base by the slop makes the pulled distance start near 0 instead of
            // jumping by the slop.
            downY += dy > 0 ? touchSlop : -touchSlop;
        }
    }

    void show(int which, int height, int text) {
        TextView bar = which == HEADER ? header : footer;
        bar.getLayoutParams().height = height;
        bar.setText(text);
        bar.setPadding(0, height == LayoutParams.WRAP_CONTENT ? threshold / 4 : 0, 0,
                height == LayoutParams.WRAP_CONTENT ? threshold / 4 : 0);
        bar.setVisibility(VISIBLE);
        bar.requestLayout();
    }
}
