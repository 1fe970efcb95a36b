/*
 * Lists each PlusServiceType as a button in a three-column grid and starts that service when a
 * button is tapped. The overridden hooks supply what the list base class needs: initAdapter gives
 * the adapter, setLayoutManager sets the grid, and getRecyclerView locates the list view. A tap
 * goes from the adapter's click listener to fetchPlusServiceToken, and progress or errors come
 * back through onLoadingDispose.
 */
package com.sk.weichat.wbx.features.service.plus.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sk.weichat.R;
import com.fenretix.sdk.wepay.base.extentions.ContextX;
import com.fenretix.sdk.wepay.base.extentions.ObjectX;
import com.sk.weichat.wbx.features.service.plus.PlusServiceListAPI;
import com.sk.weichat.wbx.features.service.plus.PlusServiceListPresenter;
import com.sk.weichat.wbx.platform.BaseListActivity;
import com.sk.weichat.wbx.platform.presenter.impl.ConfigPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.NetPresenterImpl;
import com.sk.weichat.wbx.platform.presenter.impl.SdkPresenterImpl;
import com.sk.weichat.wbx.platform.widget.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.jetbrains.annotations.Nullable;

import z1w3.mvp.support.annotations.InjectPresenter;

@InjectPresenter(values = {NetPresenterImpl.class, ConfigPresenterImpl.class
        , SdkPresenterImpl.class, PlusServiceListPresenterImpl.class})
public class PlusServiceListActivity extends BaseListActivity implements PlusServiceListAPI {
    // Column count shared by the grid layout and the spacing decoration; they must agree for the
    // edge insets to land on the outer columns.
    private static final int SPAN_SIZE = 3;

    public static void goPage(Context context) {
        context.startActivity(new Intent(context, PlusServiceListActivity.class));
    }

    private PlusServiceListPresenter mPlusServiceListPresenter;
    private PlusServiceListAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPlusServiceListPresenter = getPresenterAPI(PlusServiceListPresenter.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.wbx_demo_activity_plus_service);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.webox_toolbar_name)).setText("增值服务");
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Spacing per cell: outer columns get 16dp on their outer edge, the middle column 8dp on
        // both sides, and each row after the first 8dp above.
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                try {
                    // An empty list gets no offsets; a missing adapter throws here and is caught
                    // below.
                    if (parent.getAdapter().getItemCount() <= 0)
                        return;
                    int position = parent.getChildAdapterPosition(view);

                    // The column is position modulo SPAN_SIZE: position 5 gives 2, the right
                    // column, while a position of -1 gives -1 in Java and falls to the default
                    // middle spacing.
                    switch (position % SPAN_SIZE) {
                        case 0:
                            outRect.left = (int) ContextX.dp2px(PlusServiceListActivity.this, 16);
                            break;
                        case 2:
                            outRect.right = (int) ContextX.dp2px(PlusServiceListActivity.this, 16);
                            break;
                        case 1:
                        default:
                            outRect.left = (int) ContextX.dp2px(PlusServiceListActivity.this, 8);
                            outRect.right = (int) ContextX.dp2px(PlusServiceListActivity.this, 8);
                            break;
                    }

                    // Positions 0 to 2 form the first row and get no top offset; position 3 starts
                    // the second row.
                    if (position > SPAN_SIZE - 1) {
                        outRect.top = (int) ContextX.dp2px(PlusServiceListActivity.this, 8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Wires each item tap to a token request for that service type; the presenter field is
        // read when the tap happens.
        ObjectX.safeRun(mAdapter, (PlusServiceListAdapter adapter) -> adapter.setItemClickListener(plusServiceType -> mPlusServiceListPresenter.fetchPlusServiceToken(plusServiceType)));
    }

    @Override
    protected PullLoadMoreRecyclerView getRecyclerView() {
        // Looks the view up on every call rather than caching it.
        return findViewById(R.id.recycler_view);
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        // Keeps the adapter in mAdapter so initView can attach the click listener to it.
        return mAdapter = new PlusServiceListAdapter();
    }

    @Override
    protected void setLayoutManager(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        pullLoadMoreRecyclerView.setGridLayout(SPAN_SIZE);
    }

    @Override
    public void onLoadingDispose(boolean isLoading, String cause) {
        setLoadingDispose(isLoading, cause);
    }
}
