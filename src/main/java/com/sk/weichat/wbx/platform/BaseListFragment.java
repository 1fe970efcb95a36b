/*
 * Base fragment that inflates a layout containing a PullLoadMoreRecyclerView and configures it
 * once the view exists. The configuration sets a linear layout, takes the refresh and load-more
 * flags from overridable defaults, installs the subclass adapter and registers the fragment as
 * pull listener. Subclasses override onRefresh and onLoadMore, keep the page number in the shared
 * counter and report results through setEnableLoadMore and setPullLoadMoreCompleted.
 */
package com.sk.weichat.wbx.platform;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sk.weichat.R;
import com.sk.weichat.wbx.platform.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseListFragment extends BasePresenterFragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    /**
     * Null until onViewCreated. The paging helpers below use it without a check, so they must not
     * be called before the view is created.
     */
    private PullLoadMoreRecyclerView mRecyclerView;
    private final AtomicInteger mPageIndex = new AtomicInteger();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wbx_demo_fragment_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup has to come before initRecyclerView, which dereferences the field. The super
        // call runs first so the presenter helper starts before the list is configured.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    /**
     * Public, unlike the activity version, so code outside the fragment can also read or reset the
     * page number.
     */
    public AtomicInteger getPageIndexAtomic() {
        return mPageIndex;
    }

    private void initRecyclerView() {
        mRecyclerView.setPullRefreshEnable(defaultEnablePullRefresh());
        // Unlike BaseListActivity, the layout is always linear and subclasses cannot choose it.
        mRecyclerView.setLinearLayout();
        mRecyclerView.setHasMore(defaultEnableLoadMore());
        mRecyclerView.setAdapter(initAdapter());
        mRecyclerView.setOnPullLoadMoreListener(this);
    }

    protected void setEnableLoadMore(boolean hasMore) {
        mRecyclerView.setHasMore(hasMore);
    }

    /**
     * Call this after each refresh or load-more finishes so the list leaves its loading state.
     */
    protected void setPullLoadMoreCompleted() {
        mRecyclerView.setPullLoadMoreCompleted();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    protected abstract RecyclerView.Adapter<?> initAdapter();

    protected boolean defaultEnableLoadMore () {
        return true;
    }

    protected boolean defaultEnablePullRefresh () {
        return true;
    }

}
