package com.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import org.cj.layout.PullToRefreshLayout;

/**
 * A pull-to-refresh layout that reports to a {@link Delegate}: a pull down at the top calls
 * onRefresh, a pull up at the bottom calls onLoadMore.
 */
public class BGARefreshLayout extends PullToRefreshLayout {

    public interface Delegate {
        void onRefresh(BGARefreshLayout refreshLayout);

        /** Returns true while more is loading; endRefreshing then ends it. */
        boolean onLoadMore(BGARefreshLayout refreshLayout);
    }

    Delegate delegate;
    boolean showLoadingMoreView;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullLoadMore(false);
        setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshLayout view) {
                delegate.onRefresh(BGARefreshLayout.this);
            }
        });
        setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshLayout view) {
                if (!delegate.onLoadMore(BGARefreshLayout.this) || !showLoadingMoreView) {
                    finishFooterRefresh();
                }
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setRefreshViewHolder(NormalRefreshViewHolder holder) {
        setPullLoadMore(holder.loadingMoreEnabled);
    }

    public void setPullDownRefreshEnable(boolean enable) {
        setPullToRefresh(enable);
    }

    public void setIsShowLoadingMoreView(boolean show) {
        showLoadingMoreView = show;
    }

    public void endRefreshing() {
        finishRefresh();
    }
}
