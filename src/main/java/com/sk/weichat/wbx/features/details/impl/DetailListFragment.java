/*
 * One tab page that lists a single kind of transaction for one month, with pull-to-refresh and
 * paged load-more from BaseListFragment. Its TitleTabType comes from the arguments set by the
 * hosting pager and chooses both the adapter's row type and the query filters. The month is set
 * from outside through onDatePicker, and the presenter reads it back through getQueryDate.
 * Requests go to DetailListPresenter, which calls back onData, enableLoadMore,
 * onCompletedPullAndLoad and onLoadingDispose. onData keeps the shared page index in step with the
 * last page received.
 */
package com.sk.weichat.wbx.features.details.impl;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.features.details.DetailListAPI;
import com.sk.weichat.wbx.features.details.DetailListPresenter;
import com.sk.weichat.wbx.features.details.TitleTabType;
import com.sk.weichat.wbx.platform.BaseListFragment;
import com.fenretix.sdk.wepay.platform.OnSingleClick;
import com.sk.weichat.wbx.platform.SupportBarPresenterUI;
import com.fenretix.sdk.wepay.platform.consumer.Consumer;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;

import java.util.List;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {
        NetPresenterImpl        .class,
        ConfigPresenterImpl     .class,
        DetailListPresenterImpl .class,
})
public class DetailListFragment extends BaseListFragment
        implements DetailListAPI, OnSingleClick<TransactionBean2> {
    public static final String KEY_TITLE_TAB = "KEY_TITLE_TAB";
    private DetailListAdapter   mAdapter;
    private String              mQueryDate;
    private DetailListPresenter mDetailListPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is looked up before super.onCreate runs, and the query methods below call
        // it.
        mDetailListPresenter = getPresenterAPI(DetailListPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page-0 query starts here, using whatever month onDatePicker has set by then.
        // If none has been set, getQueryDate returns null.
        onRefresh();
    }

    public void onDatePicker(String queryDate) {
        mQueryDate = queryDate;
    }

    public void onStartQuery() {
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are given the click consumer only while the page is resumed, and onPause clears it,
        // so details open only from the page in the foreground.
        mAdapter.setItemClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAdapter.setItemClickListener(null);
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        // Uses the tab's type when the arguments yield a TitleTabType and set mAdapter. Otherwise
        // it falls back to the type of TitleTabType.ALL.
        getTitleTabType(titleTabType -> mAdapter = new DetailListAdapter(titleTabType.getType()));
        return null == mAdapter ? mAdapter = new DetailListAdapter(TitleTabType.ALL.getType()) : mAdapter;
    }

    @Override
    public void onCompletedPullAndLoad() {
        setPullLoadMoreCompleted();
    }

    @Override
    public void enableLoadMore(boolean isEnable) {
        setEnableLoadMore(isEnable);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Asks for the page after the last one shown, so successive load-more calls ask for pages
        // 1, 2, 3 and so on, and a failed page is asked for again.
        getTitleTabType(titleTabType -> mDetailListPresenter.fetchTradeRecordQuery(titleTabType, getPageIndexAtomic().get() + 1));
    }

    @Override
    public void onRefresh() {
        // Resets the page index before asking for page 0, so that load-more, which asks for index
        // + 1, restarts from page 1.
        getPageIndexAtomic().set(0);
        getTitleTabType(titleTabType -> mDetailListPresenter.fetchTradeRecordQuery(titleTabType, 0));
    }

    @Override
    public void onData(int pageIndex, @NonNull List<TransactionBean2> list) {
        // The index advances only when a page arrives. Page 0 replaces the list, and later pages
        // are appended to it.
        getPageIndexAtomic().set(pageIndex);
        if (pageIndex == 0) {
            mAdapter.setCollection(list);
        } else {
            mAdapter.addCollection(list);
        }
        mAdapter.notifyDataSetChanged();
        setPullLoadMoreCompleted();
    }

    @Override
    public String getQueryDate() {
        return mQueryDate;
    }

    @Override
    public void onLoadingDispose(boolean isDispose, @Nullable String msg) {
        if (getActivity() instanceof SupportBarPresenterUI) {
            ((SupportBarPresenterUI) getActivity()).setLoadingDispose(isDispose, msg);
        }
    }

    @Override
    public void accept(TransactionBean2 itemObject) {
        // Opens the detail screen for the tapped record, which already carries the row title that
        // bind stored on it.
        TransactionItemDetailsActivity.goPage(getActivity(), itemObject);
    }

    private void getTitleTabType(Consumer<TitleTabType> consumer) {
        // Reads the TitleTabType the activity stored under KEY_TITLE_TAB and passes it to
        // consumer.
        ObjectX.safeConvert(getArguments(),
                arguments -> (TitleTabType) arguments.getParcelable(KEY_TITLE_TAB),
                consumer);

    }
}
