/*
 * Base activity that sets up a PullLoadMoreRecyclerView, supplied by the subclass, during
 * initView. The refresh and load-more flags come from overridable defaults, and the layout manager
 * and adapter come from the subclass; the activity registers itself as the pull listener.
 * Subclasses override onRefresh and onLoadMore, track paging with the shared counter and report
 * the outcome through setEnableLoadMore and setPullLoadMoreCompleted.
 */
package com.sk.weichat.wbx.platform;

import android.support.v7.widget.RecyclerView;

import com.sk.weichat.wbx.platform.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseListActivity extends SupportBarPresenterUI implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Page counter for subclasses. It starts at 0 and nothing in this class changes it.
     */
    private final AtomicInteger mPageIndex = new AtomicInteger();

    protected AtomicInteger getPageIndexAtomic() {
        return mPageIndex;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after the superclass initView, so getRecyclerView must return a non-null view by
        // this point.
        initRecyclerView();
    }

    private void initRecyclerView() {
        getRecyclerView().setPullRefreshEnable(defaultEnablePullRefresh());
        setLayoutManager(getRecyclerView());
        getRecyclerView().setHasMore(defaultEnableLoadMore());
        // The adapter comes from initAdapter, which is called again each time initView runs.
        getRecyclerView().setAdapter(initAdapter());
        getRecyclerView().setOnPullLoadMoreListener(this);
    }

    protected void setEnableLoadMore(boolean hasMore) {
        getRecyclerView().setHasMore(hasMore);
    }

    protected void setPullLoadMoreCompleted() {
        getRecyclerView().setPullLoadMoreCompleted();
    }

    /**
     * Empty hooks: nothing loads unless a subclass overrides them.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }


    protected boolean defaultEnableLoadMore () {
        return true;
    }

    protected boolean defaultEnablePullRefresh () {
        return true;
    }

    protected abstract PullLoadMoreRecyclerView getRecyclerView();

    protected abstract void setLayoutManager(PullLoadMoreRecyclerView pullLoadMoreRecyclerView);

    protected abstract RecyclerView.Adapter<?> initAdapter();

}
