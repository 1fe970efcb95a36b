package com.sk.weichat.wbx.platform.widget.pullloadmorerecyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新、滑到底部加载更多的列表: SwipeRefreshLayout 包着 RecyclerView.
 * 刷新或加载开始后直到 setPullLoadMoreCompleted 不再触发新的刷新或加载.
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private PullLoadMoreListener mListener;
    private boolean mHasMore = true;
    private boolean mLoading;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mLoading || mListener == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            mLoading = true;
            mListener.onRefresh();
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && mHasMore && !mLoading && mListener != null && !recyclerView.canScrollVertically(1)) {
                    mLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
        setLinearLayout();
    }

    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setGridLayout(int spanCount) {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mListener = listener;
    }

    /**
     * 刷新或加载结束: 收起刷新圈, 允许下一次刷新或加载
     */
    public void setPullLoadMoreCompleted() {
        mLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
